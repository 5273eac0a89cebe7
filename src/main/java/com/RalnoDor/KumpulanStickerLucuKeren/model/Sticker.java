/*
 * Carries a sticker's file name and download link and lets it travel inside intents as a
 * Parcelable. The parcel constructor reads the two strings in exactly the order writeToParcel
 * writes them, so both must change together.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sticker of a pack: the file name it is saved under and the link it is downloaded from.
 */
public class Sticker implements Parcelable {
    public String imageFileName;
    public String imageFileNameLink;

    public Sticker(String imageFileName, String imageFileNameLink) {
        this.imageFileName = imageFileName;
        this.imageFileNameLink = imageFileNameLink;
    }

    protected Sticker(Parcel in) {
        imageFileName = in.readString();
        imageFileNameLink = in.readString();
    }

    /**
     * Parcel and StickerPack's createTypedArrayList rebuild stickers through this CREATOR.
     */
    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeString(imageFileNameLink);
    }
}
