package com.galvezo.happybday.utilities;

import android.net.Uri;

/**
 * One card image of the catalog: its id, as the preferences and the wish history store it, and
 * the uri its picture is read from.
 */
public class ImageEntry {

    private final String imageId;
    private final Uri uri;

    ImageEntry(String imageId, Uri uri) {
        this.imageId = imageId;
        this.uri = uri;
    }

    public String getImageId() {
        return imageId;
    }

    public Uri getUri() {
        return uri;
    }
}
