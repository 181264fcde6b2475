/*
 * Runs the download on AsyncTask's background thread and gives the bitmap to onPostExecute on the
 * UI thread. Only the first address passed to execute is used, and a decoded image is cached
 * before it is shown.
 */
package com.pritatra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the image at the given address, stores it through AppCacheImage and shows it in the
 * view. A failed download leaves the view as it was.
 */
public class DownloadImageAndsavetoCache extends AsyncTask<String, Void, Bitmap> {

    private final ImageView imageView;

    public DownloadImageAndsavetoCache(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String url = params[0];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 15 seconds; any exception, a timeout
            // included, returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                // Saving here keeps the PNG compression and file write off the UI thread.
                AppCacheImage.saveBitmap(url, bitmap, imageView);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
