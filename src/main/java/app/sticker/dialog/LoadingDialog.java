/*
 * Wraps a non-cancellable ProgressDialog that shows a please-wait message for an Activity. After
 * dismiss runs on a showing dialog, the field is null, so later show and dismiss calls do nothing
 * and a new LoadingDialog is needed to show again.
 */
package app.sticker.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.RalnoDor.KumpulanStickerLucuKeren.R;

public class LoadingDialog {

    private Activity activity;

    ProgressDialog progressDialog;

    public LoadingDialog(Activity myActivity) {

        activity = myActivity;
		
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(myActivity.getString(R.string.please_wait));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);


    }

    private void dismissDialog(ProgressDialog dialog){
        dialog.dismiss();
    }

    public void dismiss(){
        if (progressDialog != null && progressDialog.isShowing()) {
            // The field is cleared below before the posted dismissal may run
            ProgressDialog dialog = progressDialog;
            activity.runOnUiThread(() -> dismissDialog(dialog));
            progressDialog = null;
        }
    }
	
	public void show(){
		// Does nothing when the dialog is already showing or has already been dismissed.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

}
