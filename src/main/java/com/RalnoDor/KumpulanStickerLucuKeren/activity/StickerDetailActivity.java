/*
 * Shows one sticker pack as a four-column grid and lets the user add it to the messaging app
 * through an ENABLE_STICKER_PACK intent. On each resume, PackCheckTask checks in the background
 * whether the pack is already whitelisted and passes the result to updateAddButton, which sets the
 * button and, for bonus packs, starts loading a rewarded ad. A bonus pack stays dimmed and behind
 * a confirmation dialog and a rewarded ad until a reward is earned or the ad path falls through. A
 * tap on add runs StickerDownloadTask, which saves the tray and stickers to app storage and then
 * may load an interstitial before addStickerPack launches the intent.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalnoDor.KumpulanStickerLucuKeren.R;
import com.RalnoDor.KumpulanStickerLucuKeren.model.Sticker;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.sticker.adapter.ImageAdapter;
import app.sticker.dialog.AdsConfirmationDialog;
import app.sticker.dialog.LoadingDialog;
import app.sticker.core.dialog.NetworkChecker;
import app.sticker.dialog.WhitelistChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Also acts as the ContinueListener of AdsConfirmationDialog, so confirming that dialog calls
 * onContinue here.
 */
public class StickerDetailActivity extends AppCompatActivity implements AdsConfirmationDialog.ContinueListener {

    /**
     * Loading overlay shown while rewarded ads load or open, and dismissed by the ad callbacks or
     * when the pack turns out to be whitelisted.
     */
    LoadingDialog progressHelper;
    private RecyclerView stickerList;
    private Toolbar toolbar;
    private ImageAdapter adapter;
    /**
     * Set only by onUserEarnedReward and read in onRewardedAdClosed, so closing an ad early
     * without a reward leaves the bonus locked.
     */
    private Boolean rewardEarned = false;
    private StickerPack stickerPack;
    /**
     * Starts empty and is replaced by the pack's own list in onCreate, so the grid never gets a
     * null list.
     */
    private List<Sticker> stickers = new ArrayList<>();
    private Button addButton;
    private RewardedAd rewardedAd;
    /**
     * True once the pack is known to be whitelisted; a tap on the add button then closes the
     * screen instead of downloading.
     */
    private boolean alreadyAdded = false;
    /**
     * Cleared after the first updateAddButton call, so the "already added" dialog appears at most
     * once per screen instance even though the check reruns on every resume.
     */
    private boolean showReminder = true;
    private Animation bounceAnimation;
    CountDownTimer mCountDownTimer = null;
    private String category;
    /**
     * Read from the IS_AD_404 extra; when true, the rewarded-ad path is skipped and a bonus pack
     * behaves like a normal one.
     */
    private boolean isAd404;
    /**
     * Set only when a rewarded ad finishes loading; the bounce animation and the confirmation
     * dialog both require it.
     */
    private boolean rewardLoaded = false;
    private LinearLayout errorLayout;
    private Button retryButton;
    private InterstitialAd  interstitialAd;
    /**
     * Background check of whether the pack is whitelisted. It holds the activity weakly, so a
     * finished screen can be collected while the check runs.
     */
    static class PackCheckTask extends AsyncTask<StickerPack, Void, Boolean> {


        private final WeakReference<StickerDetailActivity> activityRef;

        PackCheckTask(StickerDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(StickerPack... params) {
            StickerPack pack = params[0];
            StickerDetailActivity activity = this.activityRef.get();
            // The activity may already be gone by the time the task runs, and false is returned
            // then.
            if (activity == null) {
                return false;
            }
            // Check if the WhatsApp app is whitelisted to use the given sticker pack.
            return WhitelistChecker.isWhitelisted(activity, pack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A task cancelled in onPause never reaches this method, so only the latest resume's
            // check updates the button.
            StickerDetailActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.updateAddButton(result, activity.stickerPack.name);
            }
        }
    }
    /**
     * True while a bonus pack still needs a rewarded view; cleared by disableBonus or by a
     * whitelisted result, after which taps go straight to the download.
     */
    private boolean bonusPending = true;

    /**
     * Called again after every ad load result, so the listener is re-attached to the current
     * button state, which onAddClick reads at tap time.
     */
    private void bindAddButton() {
        addButton.setOnClickListener(v -> onAddClick(v));
    }
    private void showBonusAnimation() {
        // All four conditions must hold. It is called from updateAddButton before the ad has
        // loaded and again from onRewardedAdLoaded, and only the call made after rewardLoaded
        // becomes true starts the bounce.
        if (category.equals("CATEGORY_BONUS") && bonusPending && !isAd404 && rewardLoaded) {
            addButton.setText(getString(R.string.button_show_sticker));
            bounceAnimation = AnimationUtils.loadAnimation(this,R.anim.bounce);
            addButton.setAnimation(bounceAnimation);
            startAnimationTimer();
        }
    }
    /**
     * dimmed is passed to ImageAdapter. It is true only for a bonus pack still waiting for its
     * reward, and any later call replaces the whole adapter.
     */
    private void setupRecycler(Boolean dimmed) {
        adapter = new ImageAdapter(stickers, dimmed);
        adapter.setHasStableIds(true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        stickerList.setLayoutManager(layoutManager);
        // A change duration of zero makes item updates swap in place instead of crossfading.
        stickerList.getItemAnimator().setChangeDuration(0);
        stickerList.setHasFixedSize(true);
        stickerList.setAdapter(adapter);
    }
    /**
     * Builds a fresh smart banner and puts it into the adView_2 container. It runs from onCreate
     * and again each time showContent reveals the content.
     */
    private void loadBannerAd() {
        MobileAds.initialize(this);
        RelativeLayout adContainer = findViewById(R.id.adView_2);
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(MainActivity.BANNER);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        // A new banner replaces the earlier one, so a reload or retry never stacks banners.
        adContainer.removeAllViews();
        adContainer.addView(mAdView);
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("78D586448B4A7CF5BD5A93F5CAC90927");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // The test device list is applied globally, so it also affects the interstitial and
        // rewarded requests that follow.
        MobileAds.setRequestConfiguration(configuration);
        AdRequest adRequest = new AdRequest.Builder().build();



        mAdView.loadAd(adRequest);
    }
    /**
     * Does nothing unless loadRewardedAd has already finished loading; onAddClick opens the
     * confirmation dialog only when rewardLoaded is set, so onContinue normally reaches this with
     * a loaded ad.
     */
    private void showRewardedAd() {
        if (rewardedAd.isLoaded()) {
            // Reset before showing, so a reward from an earlier ad cannot unlock this one.
            rewardEarned = false;
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    progressHelper.dismiss();
                }

                @Override
                public void onRewardedAdClosed() {
                    // The reward callback comes before the close, so the bonus is released only on
                    // the close that follows an earned reward.
                    if (rewardEarned) {
                        rewardEarned = false;
                        disableBonus();
                        stopAnimationTimer();
                    }
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewardEarned = true;
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // A failed show unlocks the pack anyway, so the user is not stuck behind an ad
                    // that cannot play.
                    progressHelper.dismiss();
                    disableBonus();
                }
            };
            rewardedAd.show(StickerDetailActivity.this, adCallback);
        }
    }
    /**
     * Leaves the ad path for good: taps now download directly, and the grid is shown undimmed.
     */
    private void disableBonus() {
        bonusPending = false;
        // The adapter is rebuilt undimmed, the same as for non-bonus packs.
        setupRecycler(false);
    }
    /**
     * whitelisted is the outcome of PackCheckTask. This runs on every onResume, so the button state
     * is recomputed each time the screen returns.
     */
    private void updateAddButton(Boolean whitelisted, String title) {
        // The listener is bound before any branch, so the button responds even while the rewarded
        // ad is still loading.
        bindAddButton();
        if (whitelisted) {
            bonusPending = false;
            setupRecycler(false);
            progressHelper.dismiss();
        } else {
            // A bonus pack needs a rewarded ad only when ads are not marked unavailable and the
            // device is online; otherwise it is unlocked at once.
            if (category.equals("CATEGORY_BONUS") && !isAd404 && NetworkChecker.isConnected(this)) {
                    loadRewardedAd();
            } else {
                disableBonus();
            }
        }
        if (whitelisted) {
            addButton.setText(R.string.back_to_sticker);
            alreadyAdded = true;
            if (showReminder) {
                new AlertDialog.Builder(this)
                        .setMessage(title + " " + getString(R.string.already_added_reminder))
                        .setPositiveButton("OKE",(dialog, which) -> dialog.dismiss())
                        .create().show();                    }
        } else {
            // While the bonus is still pending, the label and bounce come from showBonusAnimation,
            // which may do nothing until the ad has loaded.
            if (bonusPending && category.equals("CATEGORY_BONUS") && !isAd404 ) {
                alreadyAdded = false;
                showBonusAnimation();
            } else  {
                addButton.setText(getString(R.string.add_to_whatsapp));
                alreadyAdded = false;
            }
        }
        showReminder = false;
    }
    /**
     * Switches between the sticker grid with its add button and the error layout holding the retry
     * button. Showing the content also reloads the banner when a banner unit is set.
     */
    private void showContent(boolean show) {
        if (show) {
            if (!MainActivity.BANNER.equalsIgnoreCase("")) {
                loadBannerAd();
            }
            errorLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            stickerList.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            stickerList.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the add-pack intent. The authority names this app's sticker content provider, from
     * which the receiving app reads the pack by its id.
     */
    private Intent buildEnableIntent(String pack_id,String pack_name) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id",pack_id);
        intent.putExtra("sticker_pack_authority","com.RalnoDor.KumpulanStickerLucuKeren.provider.StickerContentProvider");
        intent.putExtra("sticker_pack_name", pack_name);
        return intent;
    }
    /**
     * Retry only rechecks connectivity; the whitelist check is not rerun here.
     */
    private void onRetryClick(View v) {
        showContent(NetworkChecker.isConnected(this));
    }
    /**
     * Online, a tap either closes the screen for a pack already added, opens the ad confirmation
     * dialog for a locked bonus pack with a loaded ad, or starts the download. Offline, the error
     * layout replaces the content.
     */
    private void onAddClick(View v) {
        if (NetworkChecker.isConnected(this)) {
            if (alreadyAdded) finish();
            else {
                if (category.equals("CATEGORY_BONUS")) {
                    if (bonusPending && !isAd404 && rewardLoaded) {
                        AdsConfirmationDialog dialogFragment = AdsConfirmationDialog.newInstance();
                        dialogFragment.show(getSupportFragmentManager(),"custom_dialog");

                    } else {
                        new StickerDownloadTask(this).execute();
                    }
                } else {
                    new StickerDownloadTask(this).execute();
                }
            }
        } else showContent(false);
    }

    /**
     * Wraps the intent in a chooser so the user picks among the apps that handle the action; the
     * ADD_PACK request code routes the result to onActivityResult.
     */
    private void launchChooser(String pack_id,String pack_name) {
        Intent intent = buildEnableIntent(pack_id,pack_name);
        try {
            startActivityForResult(Intent.createChooser(intent,getString(R.string.add_to_whatsapp)), ADD_PACK);
        }  catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Aims the intent at one package, so no chooser appears. If that package cannot handle it, the
     * toast asks the user to update the app.
     */
    private void launchForPackage(String pack_id,String pack_name,String packageName) {
        Intent intent = buildEnableIntent(pack_id,pack_name);
        intent.setPackage(packageName);
        try {
            startActivityForResult(intent,ADD_PACK);
        }  catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows the loading overlay, then starts a new load only when no loaded ad is held. The load
     * callbacks dismiss the overlay and either arm the bonus or unlock the pack.
     */
    private void loadRewardedAd() {
        progressHelper.show();
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            rewardedAd = new RewardedAd(this, MainActivity.REWARD);
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    progressHelper.dismiss();
                    rewardLoaded = true;
                    showBonusAnimation();
                    bindAddButton();
                    Log.d("REWARDED LOAD", "LOADED");
                }

                @Override
                public void onRewardedAdFailedToLoad(LoadAdError adError) {
                    progressHelper.dismiss();
                    // Online, a failed load means no ad is available, so the pack falls back to a
                    // plain add button. Offline, only a toast appears and the bonus stays pending
                    // for a later resume to retry.
                    if (NetworkChecker.isConnected(StickerDetailActivity.this)) {
                        disableBonus();
                        addButton.setText(getString(R.string.add_to_whatsapp));
                        bindAddButton();
                    } else {
                        Toast.makeText(StickerDetailActivity.this, getString(R.string.check_conncetion), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        }
    }
    /**
     * Runs when the user confirms the ad dialog. With an empty rewarded unit id, the bonus is
     * dropped and the pack unlocked instead.
     */
    @Override
    public void onContinue() {
        if (!MainActivity.REWARD.equalsIgnoreCase("")) {
            progressHelper.show();
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Called right after initialize without waiting for its callback; it relies on the ad
            // that loadRewardedAd already fetched.
            showRewardedAd();
        } else {
            disableBonus();
        }
    }

    /**
     * Downloads the tray icon and every sticker of the pack into app storage, behind a
     * non-cancellable progress dialog, and then starts the add flow from onPostExecute. The
     * Boolean parameters are unused.
     */
    static class StickerDownloadTask  extends AsyncTask<Boolean,Void,Boolean> {
        private final WeakReference<StickerDetailActivity> activityRef;
        private ProgressDialog progressDialog;

        public StickerDownloadTask(StickerDetailActivity activity) {
            this.activityRef = new WeakReference<StickerDetailActivity>(activity);
            // The dialog is built with the activity's context in the constructor, so the task must
            // be created on the UI thread while the activity is alive.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.downloading));
            progressDialog.setCancelable(false);
        }
        @Override
        protected Boolean doInBackground(Boolean... params) {
            StickerDetailActivity activity = activityRef.get();
            RequestBuilder<Bitmap> trayBuilder = Glide.with(activity).asBitmap().load(activity.stickerPack.trayImageFileLink);
            // Glide's submit returns a future, and get blocks this background thread until the 96
            // by 96 tray bitmap is ready or the load fails with ExecutionException.
            FutureTarget<Bitmap> trayFuture = trayBuilder.apply(new RequestOptions().override(96,96)).submit();
            try {
                Bitmap tray = trayFuture.get();
                saveTray(tray,activity.stickerPack.trayImageFile,activity.stickerPack.identifier);
                // The loop sits inside the single try, so a failed fetch for one image fails the
                // whole download.
                for (Sticker sticker : activity.stickerPack.getStickers()) {
                    RequestBuilder<Bitmap> builder = Glide.with(activity).asBitmap().load(sticker.imageFileNameLink);
                    FutureTarget<Bitmap> future = builder.apply(new RequestOptions().override(512,512)).submit();
                    Bitmap bitmap = future.get();
                    // Each sticker is drawn onto a transparent 512 by 512 canvas. The translation
                    // centres it: a 512 by 384 bitmap gets offset (256 - 256, 256 - 192) = (0,
                    // 64), leaving equal transparent bands above and below.
                    Bitmap stickerBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                    Matrix matrix = new Matrix();
                    Canvas canvas = new Canvas(stickerBitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    matrix.postTranslate((canvas.getWidth() / 2f) - (bitmap.getWidth() / 2f),(canvas.getHeight() / 2f) - (bitmap.getHeight() / 2f));
                    canvas.drawBitmap(bitmap,matrix,null);
                    // Files are written under the pack identifier, so packs never overwrite each
                    // other's stickers, and the same pack's files are replaced on a new download.
                    saveSticker(stickerBitmap, sticker.imageFileName,activity.stickerPack.identifier);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                return false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
        @Override
        protected void onPostExecute(Boolean downloaded) {
            super.onPostExecute(downloaded);
            final StickerDetailActivity activity = activityRef.get();
            // A screen destroyed while the download ran is left alone.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!downloaded) {
                // A failed download adds nothing, and the user can tap again.
                Toast.makeText(activity, R.string.check_conncetion, Toast.LENGTH_LONG).show();
                return;
            }
            // With an interstitial unit id set, the pack is added once the interstitial has loaded
            // or failed to load. The ad itself is shown only in onActivityResult, after the add
            // flow returns.
            if (!MainActivity.INTERST.equalsIgnoreCase("")) {
                // This local dialog shadows the task's field and covers only the interstitial
                // load.
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.please_wait));
                progressDialog.show();
                activity.interstitialAd = new InterstitialAd(activity);
                activity.interstitialAd.setAdUnitId(MainActivity.INTERST);
                activity.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A failed interstitial still continues to the add flow, so ads never
                        // block adding the pack.
                        activity.addStickerPack(activity.stickerPack.identifier,activity.stickerPack.name);
                    }

                    @Override
                    public void onAdLoaded() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            activity.addStickerPack(activity.stickerPack.identifier,activity.stickerPack.name);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, activity.getString(R.string.add_pack_fail_prompt_update_whatsapp), Toast.LENGTH_LONG).show();
                        }
                        super.onAdLoaded();
                    }
                });
                List<String> testDeviceIds = new ArrayList<>();
                testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
                testDeviceIds.add("78D586448B4A7CF5BD5A93F5CAC90927");
                RequestConfiguration configuration =
                        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
                AdRequest adRequest = new AdRequest.Builder().build();
                activity.interstitialAd.loadAd(adRequest);
            } else {
                activity.addStickerPack(activity.stickerPack.identifier,activity.stickerPack.name);
            }
        }
        /**
         * Writes to filesDir/stickers_asset/<storageName>/<fileName>, deleting any old file first.
         * WEBP at quality 20 keeps the files small. Write errors are only printed, so a missing
         * file does not make doInBackground return false.
         */
        public void saveSticker(Bitmap bitmap, String fileName,String storageName){
            String mFilePath = activityRef.get().getFilesDir() + "/stickers_asset/" + storageName;
            File folder = new File(mFilePath);
            folder.mkdirs();
            Log.e("Sticker Name", "saveSticker: " +fileName );
            File file = new File(folder , fileName);
            if(file.exists ()){
                file.delete ();
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.WEBP,20, out);
                Log.e("Sticker Size", "saveSticker: " + (file.length() / 1024));
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        /**
         * Writes the tray to filesDir/stickers_asset/<storageName>/try/ under a normalised name:
         * any ".png" is removed, spaces become underscores, and ".png" is appended, so "my
         * tray.png" is saved as "my_tray.png". PNG is lossless, so the quality value of 40 has no
         * effect.
         */
        public void saveTray(Bitmap bitmap, String fileName, String storageName){
            String mFilePath = activityRef.get().getFilesDir() + "/stickers_asset/" + storageName;
            File folder = new File(mFilePath + "/try");
            folder.mkdirs();
            String localFileName =fileName.replace(".png","") .replace(" ","_") + ".png";
            Log.e("Tray Name", "saveSticker: " +localFileName);
            File file = new File(folder, localFileName);
            if(file.exists ()){
                file.delete ();
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    /**
     * Decides how to send the enable intent. Targeted at one package when exactly one of the two
     * apps already has the pack, through a chooser when neither has it, and a toast when both have
     * it or neither app is installed.
     */
    protected void addStickerPack (String pack_id,String pack_name) {
        try {
            if (!WhitelistChecker.isWhatsAppInstalled(getPackageManager()) && !WhitelistChecker.isBusinessInstalled(getPackageManager())) {
                Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                return;

            }
            boolean isWhitelistedWsp = WhitelistChecker.isWhitelistedForWhatsApp(this, pack_id);
            boolean isWhitelistedBusiness = WhitelistChecker.isWhitelistedForBusiness(this, pack_id);
            if (isWhitelistedWsp || isWhitelistedBusiness) {
                String packageName;
                // The target is the app that lacks the pack: if the business app has it, the
                // regular app is chosen, and the other way round.
                if (!isWhitelistedWsp) packageName = WhitelistChecker.whatsAppPackage;
                else if (!isWhitelistedBusiness) {
                    packageName = WhitelistChecker.whatsAppBusinessPackage;
                } else {
                    Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                    return;
                }
                launchForPackage(pack_id,pack_name,packageName);
            } else launchChooser(pack_id,pack_name);
        } catch (Exception e) {
            Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }
  /**
   * The whitelist check of the latest resume; kept so onPause can cancel it.
   */
  private PackCheckTask loadTask;
    /**
     * Simple dialog for the validation error returned by the add flow; a title id of 0 leaves the
     * dialog without a title.
     */
    public static final class MessageDialogFragment extends DialogFragment {

        private void dismissDialog(DialogInterface dialog, int id) {
            dismiss();
        }

        /**
         * The arguments live in a Bundle, so the fragment can rebuild its dialog after recreation.
         */
        static DialogFragment newInstance(int title, String message) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("title_id", title);
            bundle.putString("message", message);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            int title = getArguments().getInt("title_id");
            String message = getArguments().getString("message");
            Context context = getActivity();

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, this::dismissDialog);

            if (title != 0) {
                builder.setTitle(title);
            }
            return builder.create();
        }
    }
    void startAnimationTimer() {
        // The bounce replays every 3 seconds for 180000 ms, which is roughly 60 bounces over three
        // minutes. It stops early through stopAnimationTimer. An earlier timer is stopped first.
        stopAnimationTimer();
        mCountDownTimer=new CountDownTimer(180000, 3000) {

            @Override
            public void onTick(long elapsedTime) {
                addButton.startAnimation(bounceAnimation);
            }

            @Override
            public void onFinish() {
            }
        };

        mCountDownTimer.start();
    }

    /**
     * Reads the pack, category and ad flag from the intent extras, sets up the toolbar and grid,
     * and shows either the content or the error layout based on connectivity. The whitelist check
     * itself waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details);
        toolbar = findViewById(R.id.toolbar);
        stickerList = findViewById(R.id.rvSticker);
        addButton = findViewById(R.id.add_to_whatsapp);
        progressHelper =new LoadingDialog(this);
        // The pack, category and title are read from the extras without checks; this screen
        // expects the caller to supply STICKER_PACK and CATEGORY.
        stickerPack = getIntent().getExtras().getParcelable("STICKER_PACK");
        if (stickerPack != null) {
            stickers = stickerPack.getStickers();
        }
        category = getIntent().getExtras().getString("CATEGORY");
        isAd404 = getIntent().getExtras().getBoolean("IS_AD_404");
        errorLayout = findViewById(R.id.error);
        retryButton = findViewById(R.id.btnRetry);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(stickerPack.name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only bonus packs start dimmed. The dimming is switched off once the bonus is used or
        // dropped.
        setupRecycler(category.equals("CATEGORY_BONUS"));

        if (!MainActivity.BANNER.equalsIgnoreCase("")) {
            loadBannerAd();
        }
        retryButton.setOnClickListener(this::onRetryClick);
        showContent(NetworkChecker.isConnected(this));

        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail,menu);
        return true;
    }

    /**
     * Stops the bounce timer so its ticks no longer touch the button after the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimationTimer();
    }

    /**
     * Home goes back. Share sends the app's store link as plain text, and rate opens that link in
     * a viewer. Any other item returns false so normal menu handling goes on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            super.onBackPressed();
            return true;
        }
        else if (item.getItemId() == R.id.action_share){
            String play_link = "https://play.google.com/store/apps/details?id=" + getPackageName();
            ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setText(play_link)
                    .startChooser();
            return true;
        }
        else if (item.getItemId() == R.id.action_rate){
            String play_link = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(play_link));
            startActivity(intent);
            return true;
        }
        return false;
    }
    /**
     * The request code that launchChooser and launchForPackage start the add-pack flow with.
     */
    private static final int ADD_PACK = 200;
    /**
     * On return from the add flow, the interstitial loaded earlier is shown. A cancelled result
     * carrying validation_error then shows the error in a dialog and logs it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PACK) {
            if (this.interstitialAd != null) {
                this.interstitialAd.show();
            }
                if (resultCode == RESULT_CANCELED && data != null) {
                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        StickerDetailActivity.MessageDialogFragment.newInstance(R.string.title_validation_error, validationError)
                                .show(getSupportFragmentManager(), "validation error");
                        String message = "Validation failed:" + validationError;
                        Log.e("Valid Error", message);
                    }
                }

        }
    }
    /**
     * Cancelling here stops a whitelist result from a hidden screen from changing the button;
     * onResume starts a new check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTask = new PackCheckTask(this);
        loadTask.execute(stickerPack);
    }
    /**
     * Safe to call when no timer was started; startAnimationTimer calls it first so two timers
     * never run at once.
     */
    void stopAnimationTimer() {
        if (mCountDownTimer!=null) {
            mCountDownTimer.cancel();

        }
    }
}
