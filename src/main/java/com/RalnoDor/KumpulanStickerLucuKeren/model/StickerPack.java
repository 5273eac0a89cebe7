/*
 * Holds one pack's metadata and its stickers, and flattens them into a Parcel so MainActivity can
 * hand a pack to the detail screen. Six strings are written, then the sticker list, and the parcel
 * constructor reads them back in the same order. Adding a field means adding it at the same
 * position on both sides. The sticker list is written with writeTypedList and rebuilt through
 * Sticker.CREATOR.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sticker pack as the data file describes it. The category "CATEGORY_BONUS" marks a pack that
 * is unlocked with a rewarded ad.
 */
public class StickerPack implements Parcelable {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String trayImageFileLink;
    public String category;
    /**
     * Private, but getStickers returns this same list object, so callers such as the tests can
     * change stickers in place.
     */
    private List<Sticker> stickers;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
                       String trayImageFileLink, String category, List<Sticker> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.trayImageFileLink = trayImageFileLink;
        this.category = category;
        this.stickers = stickers;
    }

    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        trayImageFileLink = in.readString();
        category = in.readString();
        // Must stay last, matching writeTypedList at the end of writeToParcel.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    public List<Sticker> getStickers() {
        return stickers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(trayImageFileLink);
        dest.writeString(category);
        dest.writeTypedList(stickers);
    }
}
