package com.galvezo.happybday.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The card images bundled with the app, read once from the plist asset "images.plist": each
 * entry of its "images" array names an "id" and the drawable ("image") that holds the picture.
 */
public class ImageCatalog {

    private static ImageCatalog instance;

    private final Map<String, ImageEntry> images = new LinkedHashMap<>();

    private ImageCatalog(Context context) {
        try (InputStream stream = context.getAssets().open("images.plist")) {
            for (HashMap<String, Object> image : new PlistParser(stream).getImages()) {
                String id = String.valueOf(image.get("id"));
                Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        .authority(context.getPackageName())
                        .appendPath("drawable")
                        .appendPath((String) image.get("image"))
                        .build();
                images.put(id, new ImageEntry(id, uri));
            }
        } catch (IOException e) {
            DebugLog.logError(e, "image catalog unreadable");
        }
    }

    public static synchronized ImageCatalog getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCatalog(context.getApplicationContext());
        }
        return instance;
    }

    /** Null when no image has this id. */
    public ImageEntry getImage(String id) {
        return images.get(id);
    }

    /** In the catalog's order. */
    public Collection<ImageEntry> getImages() {
        return images.values();
    }
}
