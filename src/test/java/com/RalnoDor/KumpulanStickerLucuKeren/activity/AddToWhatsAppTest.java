/*
 * Drives StickerDetailActivity's add-to-WhatsApp flow under Robolectric with a fake WhatsApp
 * installed. installWhatsApp registers a package whose whitelist provider answers with one result
 * cell the test chooses, and decode reads images back through this app's provider as WhatsApp
 * would. The tests cover the enable intent, reading the pack back, a failed download, a screen
 * destroyed mid-download, a missing WhatsApp and an already added pack. open, waitUntil and the
 * pack indices come from StickerDetailActivityTest, and each test sets the static result before
 * opening the screen.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.activity;

import static com.RalnoDor.KumpulanStickerLucuKeren.activity.StickerDetailActivityTest.NORMAL_PACK;
import static com.RalnoDor.KumpulanStickerLucuKeren.activity.StickerDetailActivityTest.open;
import static com.RalnoDor.KumpulanStickerLucuKeren.activity.StickerDetailActivityTest.waitUntil;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Button;

import com.RalnoDor.KumpulanStickerLucuKeren.R;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPack;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPackLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddToWhatsAppTest {
    /**
     * Base URI of the app's own provider; paths such as metadata/lucu are appended to it.
     */
    static final String PROVIDER = "content://com.RalnoDor.KumpulanStickerLucuKeren.provider.StickerContentProvider/";

    /** WhatsApp's whitelist provider, as the installed WhatsApp would answer. */
    public static class WhatsAppWhitelist extends ContentProvider {
        /**
         * Static so installWhatsApp can set it before any provider instance exists; every query
         * returns this value.
         */
        static int result;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row with one column named result, whatever the URI or selection; the tests use 1
            // for a pack already added and 0 for one not yet added.
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{result});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Installs a package named com.whatsapp that exposes the whitelist provider at WhatsApp's
     * whitelist authority; tests that skip this call run as if WhatsApp were absent.
     */
    static void installWhatsApp(int whitelistResult) {
        WhatsAppWhitelist.result = whitelistResult;
        ProviderInfo whitelist = new ProviderInfo();
        whitelist.authority = "com.whatsapp.provider.sticker_whitelist_check";
        whitelist.packageName = "com.whatsapp";
        whitelist.name = WhatsAppWhitelist.class.getName();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        whatsApp.providers = new ProviderInfo[]{whitelist};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
    }

    /**
     * The resolver reaches StickerContentProvider.openAssetFile for these URIs; decodeStream
     * returns null when the bytes are not an image.
     */
    static Bitmap decode(ContentResolver resolver, String path) throws Exception {
        try (InputStream in = resolver.openInputStream(Uri.parse(PROVIDER + path))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void addsThePackAndWhatsAppReadsItBackThroughTheProvider() throws Exception {
        // 0 makes the pack look not yet added, so the button starts the add.
        installWhatsApp(0);
        StickerDetailActivity activity = open(NORMAL_PACK, false);
        activity.findViewById(R.id.add_to_whatsapp).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The stickers download in the background before the intent starts, so the test polls
        // until it appears.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // aValidationErrorFromWhatsAppShowsInADialog feeds this same request code, 200, back to
        // onActivityResult.
        assertEquals(200, started.requestCode);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", started.intent.getAction());
        assertEquals("com.whatsapp", started.intent.getPackage());
        assertEquals("lucu", started.intent.getStringExtra("sticker_pack_id"));
        assertEquals("Stiker Lucu", started.intent.getStringExtra("sticker_pack_name"));
        assertEquals("com.RalnoDor.KumpulanStickerLucuKeren.provider.StickerContentProvider",
                started.intent.getStringExtra("sticker_pack_authority"));

        ContentResolver resolver = activity.getContentResolver();
        try (Cursor pack = resolver.query(Uri.parse(PROVIDER + "metadata/lucu"), null, null, null, null)) {
            assertTrue(pack.moveToFirst());
            assertEquals("lucu", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Stiker Lucu", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("RalnoDor", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("tray_lucu.png", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
            // A 96 px tray, served from the try/ folder because tray_lucu.png equals the tray's
            // local name.
            assertEquals(96, decode(resolver, "stickers_asset/lucu/tray_lucu.png").getWidth());
        }
        try (Cursor stickers = resolver.query(Uri.parse(PROVIDER + "stickers/lucu"), null, null, null, null)) {
            // Three rows, one for each sticker of the lucu pack; every file must decode at
            // 512x512.
            assertEquals(3, stickers.getCount());
            while (stickers.moveToNext()) {
                Bitmap sticker = decode(resolver, "stickers_asset/lucu/" + stickers.getString(0));
                assertEquals(512, sticker.getWidth());
                assertEquals(512, sticker.getHeight());
            }
        }
    }

    @Test
    public void withoutAnInterstitialUnitThePackIsStillAdded() throws Exception {
        installWhatsApp(0);
        // Saved and restored in finally because INTERST is a static that later tests read.
        String interstitial = MainActivity.INTERST;
        MainActivity.INTERST = "";
        try {
            StickerDetailActivity activity = open(NORMAL_PACK, false);
            activity.findViewById(R.id.add_to_whatsapp).performClick();
            waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK",
                    shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        } finally {
            MainActivity.INTERST = interstitial;
        }
    }

    @Test
    public void aStickerThatFailsToDownloadStopsTheAddAndSaysSo() throws Exception {
        installWhatsApp(0);
        StickerPack pack = StickerPackLoader.load(RuntimeEnvironment.getApplication()).get(NORMAL_PACK);
        // load builds new objects, so pointing the second sticker at a missing asset affects only
        // this test.
        pack.getStickers().get(1).imageFileNameLink = "file:///android_asset/lucu/missing.png";
        StickerDetailActivity activity = open(pack, false);
        activity.findViewById(R.id.add_to_whatsapp).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Waits for either outcome so the wait ends whichever way the flow goes; the asserts then
        // decide which one happened.
        waitUntil(() -> ShadowToast.getLatestToast() != null || shadow.peekNextStartedActivityForResult() != null);
        assertNull(shadow.peekNextStartedActivityForResult());
        // A failed download shows the check_conncetion toast and starts no intent.
        assertEquals(activity.getString(R.string.check_conncetion), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenClosedDuringTheDownloadIsLeftAlone() throws Exception {
        installWhatsApp(0);
        StickerDetailActivity activity = open(NORMAL_PACK, false);
        activity.findViewById(R.id.add_to_whatsapp).performClick();
        // Counted before destroy so that any dialog shown afterwards would change the count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        getInstrumentation().callActivityOnDestroy(activity);
        // lucu_3.webp is the pack's last sticker, so its existence marks the download as finished
        // even though the screen is gone.
        File lastSticker = new File(activity.getFilesDir(), "stickers_asset/lucu/lucu_3.webp");
        waitUntil(lastSticker::exists);
        // The extra second and looper drain give any late callback from the finished download time
        // to run before the checks.
        Thread.sleep(1000);
        waitUntil(() -> true);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void withoutWhatsAppATellsToInstallItAndStartsNothing() throws Exception {
        // No installWhatsApp call here, so no whitelist provider exists and the install prompt
        // toast appears instead.
        StickerDetailActivity activity = open(NORMAL_PACK, false);
        activity.findViewById(R.id.add_to_whatsapp).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.add_pack_fail_prompt_update_whatsapp), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAddedPackRemindsOnceAndItsButtonGoesBack() throws Exception {
        // 1 reports the pack as already in WhatsApp.
        installWhatsApp(1);
        StickerDetailActivity activity = open(NORMAL_PACK, false);
        Button button = activity.findViewById(R.id.add_to_whatsapp);
        assertEquals(activity.getString(R.string.back_to_sticker), button.getText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Pausing and resuming reruns the screen's resume work; the reminder dialog must still
        // have been shown only once.
        getInstrumentation().callActivityOnPause(activity);
        getInstrumentation().callActivityOnResume(activity);
        waitUntil(() -> true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // With the pack already added, the button closes the screen instead of adding.
        button.performClick();
        assertTrue(activity.isFinishing());
    }
}
