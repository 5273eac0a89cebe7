package com.RalnoDor.KumpulanStickerLucuKeren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.RalnoDor.KumpulanStickerLucuKeren.R;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPack;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPackLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {
    static final int NORMAL_PACK = 0;
    static final int BONUS_PACK = 1;

    // Opens a pack of the data file with the extras that MainActivity passes, and waits for the
    // whitelist check that binds the add button.
    static StickerDetailActivity open(int packIndex, boolean isAd404) throws InterruptedException {
        StickerPack pack = StickerPackLoader.load(RuntimeEnvironment.getApplication()).get(packIndex);
        Intent intent = new Intent().putExtra("STICKER_PACK", pack)
                .putExtra("CATEGORY", pack.category).putExtra("IS_AD_404", isAd404);
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.add_to_whatsapp).hasOnClickListeners());
        return activity;
    }

    // Runs the main looper until the condition holds, giving background work time to finish.
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsThePackNameAsTitleAndItsStickersInTheGrid() throws Exception {
        StickerDetailActivity activity = open(NORMAL_PACK, false);
        assertEquals("Stiker Lucu", activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.rvSticker);
        assertEquals(3, grid.getChildCount());
    }
}
