package com.galvezo.happybday.utilities;

import android.util.Base64;

/**
 * Base64 text of bytes in the URL-safe alphabet, which has no '/', so the result can name a file.
 */
public class BytesEncoder {

    /** Chunked text is broken into lines of 76 characters; otherwise it is one line. */
    public static String encode(byte[] data, boolean chunked) {
        return Base64.encodeToString(data, Base64.URL_SAFE | (chunked ? 0 : Base64.NO_WRAP));
    }
}
