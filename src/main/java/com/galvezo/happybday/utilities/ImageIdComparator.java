package com.galvezo.happybday.utilities;

import java.util.Comparator;

/**
 * Orders card images by their numeric id, so "9" comes before "50".
 */
public class ImageIdComparator implements Comparator<ImageEntry> {

    @Override
    public int compare(ImageEntry first, ImageEntry second) {
        return Integer.valueOf(first.getImageId()).compareTo(Integer.valueOf(second.getImageId()));
    }
}
