package com.RalnoDor.KumpulanStickerLucuKeren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.RalnoDor.KumpulanStickerLucuKeren.R;
import com.RalnoDor.KumpulanStickerLucuKeren.model.Sticker;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {
    static StickerPack pack(String category) {
        return new StickerPack("lucu", "Stiker Lucu", "RalnoDor", "tray_lucu.png", "file:///android_asset/lucu/tray.png",
                category, Arrays.asList(new Sticker("lucu_1.webp", "file:///android_asset/lucu/1.png"),
                new Sticker("lucu_2.webp", "file:///android_asset/lucu/2.png"),
                new Sticker("lucu_3.webp", "file:///android_asset/lucu/3.png")));
    }

    static StickerDetailActivity open(String category, boolean isAd404) {
        Intent intent = new Intent().putExtra("STICKER_PACK", pack(category))
                .putExtra("CATEGORY", category).putExtra("IS_AD_404", isAd404);
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.add_to_whatsapp).hasOnClickListeners());
        return activity;
    }

    // Runs the main looper until the condition holds, giving background work time to finish.
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsThePackNameAsTitleAndItsStickersInTheGrid() {
        StickerDetailActivity activity = open("CATEGORY_LUCU", false);
        assertEquals("Stiker Lucu", activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.rvSticker);
        assertEquals(3, grid.getChildCount());
    }
}
