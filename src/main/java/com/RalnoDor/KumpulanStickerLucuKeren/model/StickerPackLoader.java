/*
 * Parses the bundled JSON asset into new StickerPack objects on every call, with no caching, so
 * each caller gets its own objects and can change them without affecting others. The file is read
 * whole as UTF-8, its sticker_packs array is walked in order, and each pack's stickers array
 * becomes that pack's Sticker list. An unreadable file or a missing key is rethrown as
 * IllegalStateException.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Reads the sticker packs from the data file that ships in the app's assets. The main screen and
 * the sticker content provider both read the packs through here.
 */
public class StickerPackLoader {
    static final String FILE_NAME = "sticker_packs.json";

    public static ArrayList<StickerPack> load(Context context) {
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty file makes next throw NoSuchElementException, which the
            // catch below does not cover.
            JSONArray packs = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONArray("sticker_packs");
            ArrayList<StickerPack> stickerPacks = new ArrayList<>();
            for (int i = 0; i < packs.length(); i++) {
                JSONObject pack = packs.getJSONObject(i);
                JSONArray files = pack.getJSONArray("stickers");
                ArrayList<Sticker> stickers = new ArrayList<>();
                for (int j = 0; j < files.length(); j++) {
                    JSONObject sticker = files.getJSONObject(j);
                    stickers.add(new Sticker(sticker.getString("image_file"), sticker.getString("image_file_link")));
                }
                // getString throws JSONException on any missing key, so one incomplete pack fails
                // the whole load rather than being skipped.
                stickerPacks.add(new StickerPack(pack.getString("identifier"), pack.getString("name"),
                        pack.getString("publisher"), pack.getString("tray_image_file"),
                        pack.getString("tray_image_file_link"), pack.getString("category"), stickers));
            }
            return stickerPacks;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + FILE_NAME, e);
        }
    }
}
