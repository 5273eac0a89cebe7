/*
 * Runs MainActivity through its full lifecycle at a fixed 360x640 dp size and drains the main
 * looper fifty times, 20 ms apart, so image loads can finish. It then prints each visible row's
 * name and the size of its first preview, and draws the whole window into an ARGB bitmap saved as
 * a PNG. It asserts nothing, so it fails only when a step throws.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalnoDor.KumpulanStickerLucuKeren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on this machine: launches MainActivity in Robolectric, prints the rows it shows
 * and writes a screenshot to target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchMainScreen {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives Glide time to load the previews.
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of idle plus a 20 ms sleep give roughly one second in total.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        RecyclerView packList = activity.findViewById(R.id.rvStickerPacks);
        // Only rows currently attached to the RecyclerView are counted, not every pack in the
        // adapter.
        for (int i = 0; i < packList.getChildCount(); i++) {
            View row = packList.getChildAt(i);
            ImageView preview = row.findViewById(R.id.sticker_one);
            System.out.println("Row " + i + ": " + ((TextView) row.findViewById(R.id.rv_sticker_name)).getText()
                    + ", preview " + preview.getDrawable().getIntrinsicWidth() + "x" + preview.getDrawable().getIntrinsicHeight());
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view, which setup has already measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the target folder must already exist under the working directory or
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
