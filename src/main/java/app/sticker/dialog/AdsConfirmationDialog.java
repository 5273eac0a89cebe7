/*
 * Shows a full-width confirmation dialog with a continue button and a close icon. The continue
 * button runs a looping bounce animation, and a CountDownTimer restarts it every three seconds
 * until the fragment is destroyed and the timer is cancelled. Pressing continue calls onContinue
 * on the host activity and then dismisses the dialog. The close icon only dismisses it.
 */
package app.sticker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.RalnoDor.KumpulanStickerLucuKeren.R;

public final class AdsConfirmationDialog extends DialogFragment {
	private Button continueButton;
	private Animation bounceAnimation;
	/**
	 * Stays null until onViewCreated starts it, which is why cancelTimer checks for null.
	 */
	CountDownTimer timer = null;

	public interface ContinueListener {
		void onContinue();
	}

	public static AdsConfirmationDialog newInstance() {
		AdsConfirmationDialog dialog = new AdsConfirmationDialog();
		dialog.setArguments(new Bundle());
		return dialog;
	}

	void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	// Replays the button animation every 3 seconds for up to 3 minutes
	void startTimer() {
		// A total of 180000 ms with 3000 ms ticks gives about 60 restarts of the animation.
		timer = new CountDownTimer(180000, 3000) {
			public void onTick(long millisUntilFinished) {
				continueButton.startAnimation(bounceAnimation);
			}

			public void onFinish() {
			}
		};

		timer.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_ads_confirmation, container);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticks so they no longer touch the button once the fragment is gone.
		cancelTimer();
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// The window size is set here because the dialog window exists by onStart. This makes
			// it span the screen width.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}


	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		continueButton = rootView.findViewById(R.id.buttonLanjutkan);
		AppCompatImageView close = rootView.findViewById(R.id.iconClose);

		bounceAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.bounce);
		bounceAnimation.setRepeatMode(Animation.REVERSE);
		bounceAnimation.setRepeatCount(Animation.INFINITE);

		continueButton.setAnimation(bounceAnimation);
		close.setOnClickListener(this::onCloseClick);

		// The cast is done once, when the view is created. A host that does not implement
		// ContinueListener makes it throw, while a null activity gives a null listener that
		// onContinueClick skips.
		ContinueListener listener = (ContinueListener) getActivity();
		continueButton.setOnClickListener(v -> onContinueClick(listener, v));

		startTimer();
	}

	private void onContinueClick(ContinueListener continueListener, View v) {
		if (continueListener != null) {
			continueListener.onContinue();
		}
		dismiss();
	}

	private void onCloseClick(View v) {
		dismiss();
	}
}
