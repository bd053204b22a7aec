// Stand-in for Glide (com.bumptech.glide): downloads a URL over okhttp on a background thread,
// decodes it with BitmapFactory and sets it on the ImageView on the main thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "glide-standin");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestManager manager;
    private final String url;
    private int placeholderResId;
    private int size = Integer.MIN_VALUE;
    private DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;

    RequestBuilder(RequestManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public RequestBuilder placeholder(int resourceId) {
        placeholderResId = resourceId;
        return this;
    }

    /** No separate thumbnail pass: the full image is loaded. */
    public RequestBuilder thumbnail(float sizeMultiplier) {
        return this;
    }

    /** Integer.MIN_VALUE keeps the original size; otherwise the image is scaled to size x size. */
    public RequestBuilder override(int size) {
        this.size = size;
        return this;
    }

    public RequestBuilder format(DecodeFormat format) {
        this.format = format;
        return this;
    }

    public void into(ImageView view) {
        manager.track(view, this);
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = download();
            if (bitmap != null) {
                MAIN.post(() -> {
                    if (manager.isCurrent(view, this)) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap download() {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            byte[] bytes = body.bytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = format.getConfig();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap != null && size > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
