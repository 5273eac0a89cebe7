/*
 * Answers the content URIs a sticker app queries: cursors of pack metadata and of sticker lists,
 * plus read-only file descriptors for downloaded images. Every request reloads the packs through
 * StickerPackLoader, so nothing is cached and the JSON asset alone decides which packs and files
 * exist. Image lookups map a URI's pack id and file name to a file under the app's files
 * directory, and the tray icon is sent to its own subfolder. Inserts, updates and deletes are
 * refused.
 */
package com.RalnoDor.KumpulanStickerLucuKeren.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.RalnoDor.KumpulanStickerLucuKeren.model.Sticker;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPack;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPackLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves the sticker packs to WhatsApp by its sticker provider contract: metadata,
 * metadata/<identifier>, stickers/<identifier> and stickers_asset/<identifier>/<file>, the files
 * being those that StickerDownloadTask saved under filesDir/stickers_asset/<identifier>/.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * AddToWhatsAppTest expects exactly this string as the sticker_pack_authority extra.
     */
    static final String AUTHORITY = "com.RalnoDor.KumpulanStickerLucuKeren.provider.StickerContentProvider";
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    /**
     * Any path not added below matches NO_MATCH, which query and getType turn into
     * IllegalArgumentException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        // Two wildcard segments, the pack identifier and then the file name; openAssetFile reads
        // them as path segments 1 and 2.
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    /**
     * Column order matters: each row built in query lists its values in this same order.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == METADATA || match == METADATA_SINGLE_PACK) {
            MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
            for (StickerPack pack : StickerPackLoader.load(getContext())) {
                // For metadata/<id> only the pack whose identifier equals the last segment is
                // added, so an unknown id gives an empty cursor, not an error.
                if (match == METADATA || pack.identifier.equals(uri.getLastPathSegment())) {
                    // The remaining values put empty strings in the link, email and website
                    // columns, "1" in image_data_version and 0 in both flags.
                    cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, trayFileName(pack),
                            "", "", "", "", "", "", "1", 0, 0});
                }
            }
            return cursor;
        } else if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
            // An unknown identifier leaves pack null and the cursor empty.
            StickerPack pack = findPack(uri.getLastPathSegment());
            if (pack != null) {
                for (Sticker sticker : pack.getStickers()) {
                    // The emoji column is left empty for every sticker.
                    cursor.addRow(new Object[]{sticker.imageFileName, ""});
                }
            }
            return cursor;
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // Decided by extension alone: a name ending in .png is reported as PNG, and every
                // other name as WebP.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The match is checked before segments.get(1) is read, so any other URI shape, or an
        // unknown pack, ends in FileNotFoundException.
        StickerPack pack = MATCHER.match(uri) == STICKERS_ASSET ? findPack(segments.get(1)) : null;
        if (pack == null) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        String fileName = segments.get(2);
        File folder = new File(getContext().getFilesDir(), "stickers_asset/" + pack.identifier);
        // saveTray writes the tray into the try/ folder, apart from the stickers.
        if (fileName.equals(trayFileName(pack))) {
            folder = new File(folder, "try");
        }
        // The mode argument is ignored and the file always opens read-only; a file not yet
        // downloaded makes open throw FileNotFoundException.
        ParcelFileDescriptor file = ParcelFileDescriptor.open(new File(folder, fileName), ParcelFileDescriptor.MODE_READ_ONLY);
        // UNKNOWN_LENGTH with offset 0 lets the reader take the file from its start to its end.
        return new AssetFileDescriptor(file, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /**
     * Linear search over a fresh load; returns null when no pack has the identifier.
     */
    private StickerPack findPack(String identifier) {
        for (StickerPack pack : StickerPackLoader.load(getContext())) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    // The tray's local file name, as saveTray writes it.
    private static String trayFileName(StickerPack pack) {
        // Removes every ".png", turns spaces into underscores, then appends one ".png": "tray
        // lucu.png" gives "tray_lucu.png", and "tray" gives "tray.png".
        return pack.trayImageFile.replace(".png", "").replace(" ", "_") + ".png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Packs come only from the asset file, so insert, update and delete all throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
