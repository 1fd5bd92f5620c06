/*
 * Loads avatar bitmaps for AvatarImageView rows off the UI thread, and copies image entries into a
 * file cache. displayImage records the latest URL for each view. It shows a memory-cached bitmap
 * at once, or else shows placeholder text and color while a PhotoLoader runs on a five-thread
 * pool. The loader fetches the bitmap from the file cache or over HTTP, stores it in memoryCache
 * and posts a BitmapDisplayer to the view's Activity. Both runnables consult imageViews, so a view
 * rebound to another URL does not get the older bitmap. getFileUri and getSharedUri copy
 * content-resolver data into cache files and return file or FileProvider URIs.
 */
package com.galvezo.happybday.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.utilities.DateFormats;
import com.galvezo.happybday.utilities.ImageEntry;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AvatarLoader {

    MemoryCache memoryCache = new MemoryCache();
    private Context context;
    /**
     * Static, so each constructor call replaces the file cache used by every AvatarLoader
     * instance.
     */
    private static FileCache fileCache;
    /**
     * Maps each view to the URL most recently requested for it. Weak keys let discarded views drop
     * out, and the synchronized wrapper lets pool threads read the map while it is written on the
     * calling thread.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService;

    public AvatarLoader(Context context){
        fileCache = new FileCache(context);
        // At most five loads run at once; further submissions wait in the pool's queue.
        executorService= Executors.newFixedThreadPool(5);
        this.context = context;
    }

    public void displayImage(String url, AvatarImageView imageView, String text, int index)
    {
        // Recorded before the cache lookup, so an older load still queued for this view sees the
        // new URL and drops its result.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if(bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
        {
            // On a miss the view shows text and color from text and index until the background
            // load posts a bitmap, or reapplies the same placeholder if the load fails.
            queueImage(url, imageView, text, index);
            imageView.setTextAndColor(text, index);
        }
    }

    public Uri getSharedUri(ImageEntry image){
        // Always the same file name, so each call replaces the previous shared copy.
        File imageFile = fileCache.getFile(null, "HappyBday.png");
        if(imageFile.exists()){
            imageFile.delete();
        }
        if (!imageFile.exists()) {
            InputStream inputStream = null;
            FileOutputStream outputStream;
            try {
                inputStream = context.getContentResolver().openInputStream(image.getUri());
                outputStream = new FileOutputStream(imageFile);
            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
                outputStream = null;
            }

            DateFormats.copyStream(inputStream, outputStream);
            // When opening either stream threw FileNotFoundException, outputStream is null and no
            // URI is returned.
            if (outputStream == null)
                return null;
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inputStream == null)
                return null;
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The authority is the package name plus ".provider" and must match the FileProvider
        // configured for the app.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
    }

    public Uri getFileUri(ImageEntry image)
    {
        // Keyed by the path of the entry's content URI; once that file exists, later calls skip
        // the copy and return it directly.
        File cacheEntryFile = fileCache.getCacheFile(image.getUri().getPath());
        if(!cacheEntryFile.exists()){

            InputStream inputStream = null;
            FileOutputStream outputStream;
            try {
                inputStream = this.context.getContentResolver().openInputStream(image.getUri());
                outputStream = new FileOutputStream(cacheEntryFile);
            }
            catch (FileNotFoundException exception)
            {
                Crashlytics.logException(exception);
                outputStream = null;
            }

            DateFormats.copyStream(inputStream, outputStream);

            // Any exception from closing is logged to Crashlytics, and the file URI is still
            // returned.
            try {
                outputStream.close();
            } catch (Exception exception){
                Crashlytics.logException(exception);
            }

            try {
                inputStream.close();
            } catch (Exception exception){
                Crashlytics.logException(exception);
            }

        }

        return Uri.fromFile(cacheEntryFile);
    }

    private void queueImage(String url, AvatarImageView imageView, String placeholderText, int placeholderIndex) {
        PhotoToLoad photoToLoad=new PhotoToLoad(url, imageView, placeholderText, placeholderIndex);
        executorService.submit(new PhotoLoader(photoToLoad));
    }

    private Bitmap getBitmap(String url)
    {
        // The cache file is derived from the URL, so an avatar downloaded before is decoded from
        // disk with no network request.
        File cacheFile=fileCache.getCacheFile(url);
        //from file cache
        Bitmap cached = decodeFile(cacheFile);
        if(cached!=null)
            return cached;

        //from web
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
            // Connect and read each time out after 30 seconds; any exception in this block yields
            // null, so the row keeps its placeholder.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // The response is written to the cache file and then decoded from that file, so the
            // next request for this URL hits the file cache.
            try (InputStream is=conn.getInputStream(); OutputStream os = new FileOutputStream(cacheFile)) {
                DateFormats.copyStream(is, os);
            }
            return decodeFile(cacheFile);
        } catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    private Bitmap decodeFile(File file){
        try (FileInputStream stream = new FileInputStream(file)) {
            // A missing file raises FileNotFoundException, which is an IOException, so a cache
            // miss returns null; decodeStream itself returns null for data it cannot decode.
            return BitmapFactory.decodeStream(stream, null, null);
        } catch (IOException e) {}
        return null;
    }

    /**
     * True when the view is now bound to another URL or has no entry; pending work then discards
     * its result.
     */
    boolean imageViewReused(PhotoToLoad photoToLoad){
        String tag=imageViews.get(photoToLoad.imageView);
        if(tag==null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        public BitmapDisplayer(Bitmap bitmap, PhotoToLoad photoToLoad){this.bitmap=bitmap;this.photoToLoad=photoToLoad;}
        public void run()
        {
            // Checked again on the UI thread, because the view may have been rebound between the
            // post and this run.
            if(imageViewReused(photoToLoad))
                return;
            if(bitmap!=null){
                photoToLoad.imageView.setImageBitmap(bitmap);
            }
            else{
                photoToLoad.imageView.setTextAndColor(photoToLoad.placeholderText, photoToLoad.placeholderIndex);
            }
        }
    }

    class PhotoLoader implements Runnable {
        PhotoToLoad photoToLoad;
        PhotoLoader(PhotoToLoad photoToLoad){
            this.photoToLoad=photoToLoad;
        }

        @Override
        public void run() {
            // Skips the fetch if the view was rebound while this task waited in the queue.
            if(imageViewReused(photoToLoad))
                return;
            Bitmap bmp=getBitmap(photoToLoad.url);
            // A null result is stored too. get then returns null, so the next display tries
            // again.
            memoryCache.put(photoToLoad.url, bmp);
            if(imageViewReused(photoToLoad))
                return;
            BitmapDisplayer displayer=new BitmapDisplayer(bmp, photoToLoad);
            // The view's context must be an Activity; the result is posted there because views may
            // only be changed on the UI thread.
            Activity activity=(Activity)photoToLoad.imageView.getContext();
            activity.runOnUiThread(displayer);
        }
    }

    /**
     * Immutable snapshot of one request, so rebinding the view later does not change what this
     * load compares or displays.
     */
    private class PhotoToLoad
    {
        public final String url;
        public final AvatarImageView imageView;
        public final String placeholderText;
        public final int placeholderIndex;

        public PhotoToLoad(String url, AvatarImageView imageView, String placeholderText, int placeholderIndex){
            this.url = url;
            this.imageView = imageView;
            this.placeholderText = placeholderText;
            this.placeholderIndex = placeholderIndex;
        }

    }

}
