/*
 * Starts MainActivity against the bundled data file and checks that it shows two rows, Stiker Lucu
 * and then Stiker Bonus. Tapping the second row must start StickerDetailActivity with the bonus
 * pack and its three stickers, the CATEGORY_BONUS category and IS_AD_404 false.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalnoDor.KumpulanStickerLucuKeren.R;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsThePacksOfTheDataFileAndATapOpensThePack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the RecyclerView finish laying out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView packList = activity.findViewById(R.id.rvStickerPacks);
        assertEquals(2, packList.getChildCount());
        assertEquals("Stiker Lucu", ((TextView) packList.getChildAt(0).findViewById(R.id.rv_sticker_name)).getText());
        assertEquals("Stiker Bonus", ((TextView) packList.getChildAt(1).findViewById(R.id.rv_sticker_name)).getText());

        packList.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bonus", intent.<StickerPack>getParcelableExtra("STICKER_PACK").identifier);
        assertEquals(3, intent.<StickerPack>getParcelableExtra("STICKER_PACK").getStickers().size());
        assertEquals("CATEGORY_BONUS", intent.getStringExtra("CATEGORY"));
        // The default is true, so this passes only when the extra is present and false, as it is
        // while REWARD is set.
        assertFalse(intent.getBooleanExtra("IS_AD_404", true));
    }
}
