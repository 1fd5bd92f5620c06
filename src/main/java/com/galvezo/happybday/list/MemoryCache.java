package com.galvezo.happybday.list;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Holds bitmaps through soft references, so the VM may reclaim them under memory pressure. get
 * returns null both for unknown ids and for reclaimed entries.
 */
public class MemoryCache {

    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap();

    public Bitmap get(String id)
    {
        if(!cache.containsKey(id)){
            return null;
        }
        SoftReference ref = cache.get(id);

        return (Bitmap)ref.get();
    }

    public void put(String id, Bitmap bitmap) {
        cache.put(id, new SoftReference(bitmap));
    }

}
