/*
 * Loads the packs from the bundled data file, shows them in a vertical list, and on a tap sends
 * the chosen pack to StickerDetailActivity. Core.init runs first so the shared runtime holders are
 * set before anything reads them. The three ad unit ids are public and mutable, so tests can swap
 * them; the rewarded one decides the IS_AD_404 extra.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalnoDor.KumpulanStickerLucuKeren.R;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPack;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPackLoader;

import java.util.ArrayList;

import app.bootstrap.Core;
import app.sticker.adapter.StickerPackAdapter;

/**
 * The app's start: lists the sticker packs and opens the one that is tapped.
 */
public class MainActivity extends AppCompatActivity implements StickerPackAdapter.OnStickerClickListener {
    // Ad unit ids. An empty id turns that ad off: no banner, no interstitial, or no rewarded ad
    // (bonus packs then open unlocked).
    public static String BANNER = "ca-app-pub-3940256099942544/6300978111";
    public static String INTERST = "ca-app-pub-3940256099942544/1033173712";
    public static String REWARD = "ca-app-pub-3940256099942544/5224354917";

    /**
     * The same list the adapter shows, so a row position indexes it directly.
     */
    private ArrayList<StickerPack> stickerPacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core.init(this);
        setContentView(R.layout.activity_main);
        // Throws IllegalStateException when the asset is missing or malformed, so the screen does
        // not open at all.
        stickerPacks = StickerPackLoader.load(this);
        RecyclerView packList = findViewById(R.id.rvStickerPacks);
        packList.setLayoutManager(new LinearLayoutManager(this));
        packList.setAdapter(new StickerPackAdapter(this, stickerPacks, this));
    }

    @Override
    public void onStickerClick(int position) {
        // The adapter reports NO_POSITION while a layout is pending.
        if (position == RecyclerView.NO_POSITION) return;
        StickerPack stickerPack = stickerPacks.get(position);
        Intent intent = new Intent(this, StickerDetailActivity.class);
        intent.putExtra("STICKER_PACK", stickerPack);
        // The category is sent a second time on its own, beside the parcelled pack.
        intent.putExtra("CATEGORY", stickerPack.category);
        // isEmpty is tested on each tap, so changing REWARD at run time changes the extra for
        // later taps.
        intent.putExtra("IS_AD_404", REWARD.isEmpty());
        startActivity(intent);
    }
}
