/*
 * Loads bitmaps from file paths into ImageViews on a pool of five threads and delivers them on the
 * handler's thread. loadImage, which only acts on the main thread, tags the view with the path,
 * records a task in memoryCache and queues it. Each submitted loadTask takes one queued task,
 * decodes the file and posts the bitmap back. memoryCache acts as an in-flight set that stops
 * duplicate requests for the same path and view. Delivery checks the view's tag again, so a view
 * reused for another path ignores stale results.
 */
package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class SDKImageLoader {
    static SDKImageLoader instance;
    /**
     * Keyed by path followed by the view's hashCode. At most 100 entries are kept; older ones are
     * evicted, which allows a repeat request for the same key.
     */
    LruCache<String, ImageTask> memoryCache = new LruCache<>(100);
    LinkedBlockingQueue<ImageTask> pendingTasks = new LinkedBlockingQueue<>();
    static final String TAG = "SDKImageLoader";
    /**
     * Bound to the looper of whichever thread first constructs the instance, and bitmaps are set
     * on that thread.
     */
    private Handler mainHandler = new Handler(Looper.myLooper());
    private Executor executor = Executors.newFixedThreadPool(5);

    final class ImageTask {
        /**
         * A soft reference, so a queued task does not keep its view alive. A cleared reference
         * makes the worker skip the decode.
         */
        SoftReference<ImageView> viewRef;

        String path;

        BitmapFactory.Options options;

        public ImageTask(ImageView imageView, String path, BitmapFactory.Options options) {
            this.viewRef = new SoftReference<>(imageView);
            this.path = path;
            this.options = options;
        }
    }

    private SDKImageLoader() {
    }

    public static SDKImageLoader getInstance() {
        if (instance == null) {
            synchronized (SDKImageLoader.class) {
                if (instance == null) {
                    instance = new SDKImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Drops queued tasks and in-flight keys. Runnables already submitted to the executor then
     * block in take until a later task is queued.
     */
    public final void clear() {
        this.pendingTasks.clear();
        this.memoryCache.evictAll();
    }

    private void loadImage(ImageView imageView, String path, BitmapFactory.Options options) {
        if (imageView == null) {
            return;
        }
        // An empty path clears the view's image right away, on any thread.
        if (TextUtils.isEmpty(path)) {
            imageView.setImageBitmap(null);
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            String key = path + imageView.hashCode();
            imageView.setTag(R.id.sdk_image_key, path);
            if (this.memoryCache.get(key) == null) {
                ImageTask imageTask = new ImageTask(imageView, path, options);
                this.memoryCache.put(key, imageTask);
                this.pendingTasks.offer(imageTask);
                // One runnable is submitted per queued task, so each execution consumes exactly
                // one task, though not necessarily the one queued alongside it.
                this.executor.execute(this.loadTask);
            }
        }
    }

    final void deliverBitmap(final Bitmap bitmap, final ImageTask imageTask) {
        this.mainHandler.post(new Runnable() {
            public final void run() {
                ImageView imageView = imageTask.viewRef.get();
                if (imageView != null) {
                    String str = (String) imageView.getTag(R.id.sdk_image_key);
                    // Compares against the tag at delivery time. If the view was rebound to
                    // another path after this task was queued, the bitmap is dropped.
                    if (imageTask.path.equals(str)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    Runnable loadTask = new Runnable() {
        public final void run() {
            try {
                ImageTask imageTask = (ImageTask) SDKImageLoader.this.pendingTasks.take();
                ImageView imageView = imageTask.viewRef.get();
                if (imageView != null) {
                    Bitmap decodeFile = BitmapFactory.decodeFile(imageTask.path, imageTask.options);
                    // A failed decode posts nothing, so the view keeps whatever image it had.
                    if (decodeFile != null) {
                        SDKImageLoader.this.deliverBitmap(decodeFile, imageTask);
                    }
                    // Runs only while the view is still reachable; for a collected view the key
                    // stays until LRU eviction.
                    SDKImageLoader.this.memoryCache.remove(imageTask.path + imageView.hashCode());
                }
            } catch (Exception e) {
                ZMLog.d(SDKImageLoader.TAG, e.toString(), new Object[0]);
            }
        }
    };
}
