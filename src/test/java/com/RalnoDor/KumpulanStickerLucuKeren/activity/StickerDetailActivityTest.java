/*
 * Covers StickerDetailActivity's screen under Robolectric: the title, the four-column sticker grid
 * and the banner, locking and unlocking a bonus pack by rewarded ad, the offline retry layout,
 * WhatsApp's validation error dialog and the menu. open builds the screen with the extras
 * MainActivity sends, and waitUntil polls the main looper; AddToWhatsAppTest reuses both, along
 * with the pack indices. Index 0 of the data file is the normal pack and index 1 the bonus one.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.activity;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalnoDor.KumpulanStickerLucuKeren.R;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPack;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPackLoader;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {
    static final int NORMAL_PACK = 0;
    static final int BONUS_PACK = 1;

    // Opens a pack of the data file with the extras that MainActivity passes, and waits for the
    // whitelist check that binds the add button.
    static StickerDetailActivity open(int packIndex, boolean isAd404) throws InterruptedException {
        // Loads a fresh list so each caller gets its own StickerPack.
        return open(StickerPackLoader.load(RuntimeEnvironment.getApplication()).get(packIndex), isAd404);
    }

    static StickerDetailActivity open(StickerPack pack, boolean isAd404) throws InterruptedException {
        Intent intent = new Intent().putExtra("STICKER_PACK", pack)
                .putExtra("CATEGORY", pack.category).putExtra("IS_AD_404", isAd404);
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        // Waiting on hasOnClickListeners marks the end of the background whitelist check that
        // binds the add button.
        waitUntil(() -> activity.findViewById(R.id.add_to_whatsapp).hasOnClickListeners());
        return activity;
    }

    // Runs the main looper until the condition holds, giving background work time to finish.
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds of 10 ms, about 30 seconds plus idle time, before the final assert
        // fails the test.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs the tasks posted by the step that made the condition true; a timeout
        // then fails on the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsThePackNameAsTitleItsStickersInTheGridAndABanner() throws Exception {
        StickerDetailActivity activity = open(NORMAL_PACK, false);
        assertEquals("Stiker Lucu", activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.rvSticker);
        // The lucu pack's three stickers, laid out in a grid with a span of 4.
        assertEquals(3, grid.getChildCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(((ViewGroup) activity.findViewById(R.id.adView_2)).getChildAt(0) instanceof AdView);
        // Exactly one AdView goes into the adView_2 container.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adView_2)).getChildCount());
    }

    // The first sticker's alpha: 30 when dimmed, 255 when not, -1 while the grid is not laid out.
    static int stickerAlpha(StickerDetailActivity activity) {
        ImageView sticker = (ImageView) ((RecyclerView) activity.findViewById(R.id.rvSticker)).getChildAt(0);
        // There is no child before layout, hence -1.
        return sticker == null ? -1 : sticker.getImageAlpha();
    }

    @Test
    public void aBonusPackIsUnlockedByTheRewardedAdAfterConfirmation() throws Exception {
        StickerDetailActivity activity = open(BONUS_PACK, false);
        Button addButton = activity.findViewById(R.id.add_to_whatsapp);
        // Locked bonus stickers are drawn at alpha 30 under a white SRC_ATOP filter.
        assertEquals(30, stickerAlpha(activity));
        ImageView sticker = (ImageView) ((RecyclerView) activity.findViewById(R.id.rvSticker)).getChildAt(0);
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), sticker.getColorFilter());
        // The loading dialog showed while the rewarded ad loaded, and is gone once it has loaded.
        assertEquals(activity.getString(R.string.please_wait), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.button_show_sticker), addButton.getText());
        assertFalse(shadowOf(addButton).getAnimations().isEmpty());

        addButton.performClick();
        waitUntil(() -> confirmation(activity) != null);
        // Closing the confirmation with iconClose must leave the pack locked.
        confirmation(activity).getDialog().findViewById(R.id.iconClose).performClick();
        waitUntil(() -> confirmation(activity) == null);
        assertEquals(30, stickerAlpha(activity));

        addButton.performClick();
        waitUntil(() -> confirmation(activity) != null);
        // buttonLanjutkan confirms the dialog and shows the rewarded ad.
        confirmation(activity).getDialog().findViewById(R.id.buttonLanjutkan).performClick();
        // The rewarded ad covers the screen while it shows, so the screen pauses and resumes.
        getInstrumentation().callActivityOnPause(activity);
        getInstrumentation().callActivityOnResume(activity);
        // Unlocked means the confirmation is gone and the stickers are back at full alpha, 255.
        waitUntil(() -> confirmation(activity) == null && stickerAlpha(activity) == 255);
        assertEquals(activity.getString(R.string.add_to_whatsapp), addButton.getText());

        addButton.performClick();
        // No WhatsApp is installed in this test, so the add ends with the install prompt toast.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.add_pack_fail_prompt_update_whatsapp), ShadowToast.getTextOfLatestToast());
    }

    static DialogFragment confirmation(StickerDetailActivity activity) {
        // Looks the confirmation up by its custom_dialog tag; null once it has been dismissed.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("custom_dialog");
    }

    @Test
    public void aBonusPackOpensUnlockedWhenNoRewardedAdIsSet() throws Exception {
        // isAd404 true is what MainActivity sends when REWARD is empty.
        StickerDetailActivity activity = open(BONUS_PACK, true);
        waitUntil(() -> stickerAlpha(activity) == 255);
        assertEquals(activity.getString(R.string.add_to_whatsapp), ((Button) activity.findViewById(R.id.add_to_whatsapp)).getText());
    }

    @Test
    public void offlineTheRetryLayoutReplacesTheContentUntilTheNetworkIsBack() throws Exception {
        // Saved so the same network info can be restored before the second retry.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, NetworkChecker-style checks report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StickerDetailActivity activity = open(NORMAL_PACK, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvSticker).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.add_to_whatsapp).getVisibility());

        // Retrying while still offline keeps the error layout.
        activity.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rvSticker).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_to_whatsapp).getVisibility());
        // The banner container still holds one view after the retry, so coming back online does
        // not add a second ad.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adView_2)).getChildCount());
    }

    @Test
    public void aValidationErrorFromWhatsAppShowsInADialog() throws Exception {
        StickerDetailActivity activity = open(NORMAL_PACK, false);
        // Stands in for WhatsApp returning RESULT_CANCELED with a validation_error text for
        // request 200.
        activity.onActivityResult(200, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "Tray too big"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.title_validation_error),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Tray too big", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theMenuSharesAndRatesTheStoreLinkAndUpGoesBack() throws Exception {
        StickerDetailActivity activity = open(NORMAL_PACK, false);
        // Both the shared text and the rate link are this package's Play Store page.
        String storeLink = "https://play.google.com/store/apps/details?id=com.RalnoDor.KumpulanStickerLucuKeren";
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, so its text is read from EXTRA_INTENT.
        assertEquals(storeLink, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(storeLink), rate.getData());

        // Up, android.R.id.home, finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
