/*
 * Loads a remote image into an ImageView. The placeholder is set at once, the download runs on one
 * shared background thread, and a decoded bitmap is posted back to the main thread. Requests run
 * one at a time, in the order they were submitted.
 */
package com.jalnoto.trecorelib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalnoto.trecorelib.util.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载: shows the placeholder at once, then the downloaded image. A failed download
 * leaves the placeholder.
 */
public class ImageLoader {

    private static final ImageLoader sInstance = new ImageLoader();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static ImageLoader get() {
        return sInstance;
    }

    public void load(final ImageView imageView, final String url, int placeholderResId) {
        // Set before the empty check, so an empty url still leaves the view showing the
        // placeholder.
        imageView.setImageResource(placeholderResId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A single-thread executor queues requests, so one slow download delays every later one.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A null bitmap from a failed download or undecodable data leaves the placeholder
                // in place.
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream is = connection.getInputStream();
            try {
                // decodeStream returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            LogUtils.e("ImageLoader", "load " + url + " : " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
