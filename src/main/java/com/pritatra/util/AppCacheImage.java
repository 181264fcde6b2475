/*
 * Two-level cache keyed by address. loadBitmap checks the memory LruCache first, then the file in
 * the view's cache directory, and moves a decoded file into memory. saveBitmap, called by the
 * download task, writes to both levels. Both levels are static and shared by every caller.
 */
package com.pritatra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloaded images by address: in memory for this run, and as PNG files in the app's cache
 * directory across runs.
 */
public class AppCacheImage {

    /**
     * Capacity is 4 MiB counted in bitmap bytes through sizeOf; a 500x500 ARGB_8888 image takes
     * 1,000,000 bytes, so four fit.
     */
    private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** Shows the cached image for url in view and returns true, or returns false if none is cached. */
    public static boolean loadBitmap(String url, ImageView view) {
        if (url == null || url.length() == 0) {
            return false;
        }
        Bitmap bitmap = memory.get(url);
        if (bitmap == null) {
            File file = cacheFile(view, url);
            if (file.exists()) {
                // A file that fails to decode gives null and counts as a miss.
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    memory.put(url, bitmap);
                }
            }
        }
        if (bitmap == null) {
            return false;
        }
        view.setImageBitmap(bitmap);
        return true;
    }

    static void saveBitmap(String url, Bitmap bitmap, ImageView view) {
        memory.put(url, bitmap);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheFile(view, url));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static File cacheFile(ImageView view, String url) {
        // The name is the address's hashCode in hex, so the same address always maps to the same
        // file in both load and save.
        return new File(view.getContext().getCacheDir(), "img_" + Integer.toHexString(url.hashCode()) + ".png");
    }
}
