/*
 * Resolves one cache directory when constructed and maps names to files inside it. The directory
 * is a HappyBDay folder under the external cache when external storage is mounted, and the
 * internal cache dir otherwise. getCacheFile hashes a URL into a fixed-length file name, while
 * getFile uses the given string as the name unchanged.
 */
package com.galvezo.happybday.list;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.galvezo.happybday.utilities.BytesEncoder;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(context.getExternalCacheDir(), "HappyBDay");
        } else {
            cacheDir = context.getCacheDir();
        }

        // A failed mkdirs is only logged, so the constructor never throws for it.
        if (!cacheDir.exists())
            if (!cacheDir.mkdirs())
                Log.w("file cache", "couldn't create dirs");
    }

    public File getFile(String dir, String unHashed) {
        return new File(cacheDir, unHashed);
    }

    /**
     * Each byte is masked with 0xff so negative bytes are not sign-extended, then padded to two
     * digits: byte -1 gives ff and byte 10 gives 0a.
     */
    private String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);

            if (hex.length() == 1)
                sb.append('0');

            sb.append(hex);
        }

        return sb.toString();
    }

    public File getCacheFile(String url) {
        String filename = null;
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("SHA-1");
            digest.update(url.getBytes());

            // A SHA-1 digest is 20 bytes, so the file name is 40 hex characters.
            filename = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

            filename = BytesEncoder.encode(url.getBytes(), false);
        }

        return new File(cacheDir, filename);
    }
}
