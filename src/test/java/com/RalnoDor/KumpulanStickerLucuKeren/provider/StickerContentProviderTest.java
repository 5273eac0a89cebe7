/*
 * Runs the sticker content provider under Robolectric and reaches it only through the
 * application's ContentResolver, as another app would. The test queries the pack listing and
 * expects two rows. It checks the MIME type returned for each URI shape: the pack list, one pack,
 * a pack's stickers, and a sticker or tray file. It then expects opening asset files to fail with
 * FileNotFoundException.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    static final String PROVIDER = "content://" + StickerContentProvider.AUTHORITY + "/";

    @Test
    public void listsEveryPackTypesItsUrisAndRefusesFilesItDoesNotHold() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Try-with-resources closes the cursor, and the assert fails if the provider lists more or
        // fewer than two packs.
        try (Cursor packs = resolver.query(Uri.parse(PROVIDER + "metadata"), null, null, null, null)) {
            assertEquals(2, packs.getCount());
        }
        assertEquals("vnd.android.cursor.dir/vnd." + StickerContentProvider.AUTHORITY + ".metadata",
                resolver.getType(Uri.parse(PROVIDER + "metadata")));
        assertEquals("vnd.android.cursor.item/vnd." + StickerContentProvider.AUTHORITY + ".metadata",
                resolver.getType(Uri.parse(PROVIDER + "metadata/lucu")));
        assertEquals("vnd.android.cursor.dir/vnd." + StickerContentProvider.AUTHORITY + ".stickers",
                resolver.getType(Uri.parse(PROVIDER + "stickers/lucu")));
        // The expected type follows the file extension: a .webp sticker gives image/webp and the
        // .png tray icon gives image/png.
        assertEquals("image/webp", resolver.getType(Uri.parse(PROVIDER + "stickers_asset/lucu/lucu_1.webp")));
        assertEquals("image/png", resolver.getType(Uri.parse(PROVIDER + "stickers_asset/lucu/tray_lucu.png")));
        // Nothing is saved yet, and an unknown pack has no files at all.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse(PROVIDER + "stickers_asset/lucu/lucu_1.webp")));
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse(PROVIDER + "stickers_asset/none/lucu_1.webp")));
    }
}
