package com.belrozo.videobox.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrozo.videobox.util.zmurl.touch.AvatarUrl;
import com.belrozo.videobox.util.zmurl.touch.AvatarUrlType;
import com.belrozo.videobox.view.ZMGifView;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import us.zoom.androidlib.util.ZMLog;

/**
 * Singleton that maps image keys to locally cached file paths. The map is replaced or mutated only
 * inside the handler built by init(), and all disk and network work runs on one single-thread
 * executor, so the read, filter, write and fetch tasks run one at a time in submission order.
 */
public final class ImageLoader {

    static final String TAG = "ImageLoader";

    static final int msgLoadCache = 1;
    static final int msgAddCache = 11;
    private static final int msgSaveCache = 12;
    static final int msgFilterCache = 13;
    private static final int msgDelayedSave = 15;

    private static ImageLoader instance;

    /**
     * Being single-threaded means a write queued after a read never overtakes it, and each
     * snapshot is written whole before the next one starts.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    Handler handler;

    /**
     * Null until the file has been read or the first entry is added. Values are absolute file
     * paths; keys go through resolvePath first.
     */
    HashMap<String, String> cache;

    private ImageLoader() {
    }

    /**
     * 对出入的string进行预处理 如果传入为null 返回空串，如果像本地url，判断文件是否存在 补齐路径
     */
    private static String resolvePath(String path) {
        // Null and empty input both yield "", so callers never get a null back.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // A leading slash is treated as a local path. If no file exists there, it is taken as
        // relative to the base path, so "/a.png" becomes base + "/a.png". Non-slash strings such
        // as http URLs pass through unchanged.
        if (path.trim().startsWith("/")) {
            // local path, check exists or not
            File file = new File(path);
            if (!file.exists()) {
                // not exists, join with base path;
                String base = PathUtil.getBasePath();
                path = base + path.trim();
            }
        }
        return path;
    }

    /**
     * 获得图片缓存的文件
     */
    private File getCacheFile(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (cache == null) {
            return null;
        }
        String value = getCachedPath(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new File(value);
    }

    /**
     * Copies the map so the filter task iterates over a snapshot rather than the live map, which
     * the handler thread may keep mutating.
     */
    private void pruneCache() {
        if (cache == null || cache.isEmpty()) {
            return;
        }
        HashMap<String, String> obj = new HashMap<>(cache);
        executor.execute(new CacheFilter(this, obj));
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Must be called before any other instance method that posts to the handler, or that handler
     * is null. The handler's looper is the one of the calling thread, so call this on the thread
     * that should own the cache. The read task starts only after the handler exists, because it
     * posts its result to it.
     */
    public final void init() {
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                ZMLog.i(TAG, "msg:" + msg.what);
                switch (msg.what) {
                    // Adds the result of CacheFetcher. A re-add of the same path is ignored so it
                    // does not trigger a save.
                    case msgAddCache: {
                        String[] arr = (String[]) msg.obj;
                        if (arr == null || arr.length != 2) {
                            return;
                        }
                        if (TextUtils.isEmpty(arr[0])) {
                            return;
                        }
                        if (TextUtils.isEmpty(arr[1])) {
                            return;
                        }
                        String value = getCachedPath(arr[0]);
                        if (!TextUtils.isEmpty(value) && arr[1].equals(value)) {
                            return;
                        }
                        ZMLog.i(TAG, "add cache:" + arr[0] + ", " + arr[1]);
                        putCache(arr[0], arr[1]);
                        // Debounce: a burst of additions within one second collapses into a single
                        // disk write.
                        handler.removeMessages(msgDelayedSave);
                        handler.sendEmptyMessageDelayed(msgDelayedSave, 1000L);
                        break;
                    }
                    // Replaces the in-memory map with the map read from disk, then schedules a
                    // prune of entries whose files are gone. Entries added before the load
                    // completes are discarded by this replacement.
                    case msgLoadCache:
                        Object obj = msg.obj;
                        if (obj != null) {
                            cache = (HashMap<String, String>) obj;
                        }
                        handler.sendEmptyMessage(msgSaveCache);
                        break;
                    // A null obj means the filter dropped nothing, so neither replacement nor save
                    // is needed.
                    case msgFilterCache:
                        obj = msg.obj;
                        if (obj != null) {
                            cache = (HashMap<String, String>) obj;
                            // write the filtered cache to file later
                            handler.removeMessages(msgDelayedSave);
                            handler.sendEmptyMessageDelayed(msgDelayedSave, 1000L);
                        }
                        break;
                    case msgDelayedSave:
                        handler.removeMessages(msgDelayedSave);
                        writeCacheFile();
                        break;
                    case msgSaveCache:
                        pruneCache();
                        break;
                }
            }
        };
        executor.execute(new CacheReader(this));
    }

    /**
     * Looks up the key after the same resolvePath normalisation that putCache applies, so "/x" and
     * base + "/x" hit the same entry when "/x" does not exist.
     */
    public final String getCachedPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (cache == null) {
            return null;
        }
        return cache.get(resolvePath(url));
    }

    /**
     * 为图片新建一个磁盘缓存
     */
    void requestToCache(Object url) {
        String key = toKey(url);
        // 如果 key 或 cache 为 null，则 getCacheFile 一定会返回 null
        File cacheFile = TextUtils.isEmpty(key) || cache == null ? null : getCacheFile(key);
        if (cacheFile != null && cacheFile.exists()) {
            // file cached;
            ZMLog.i(TAG, "requestToCache, file exist:" + key + "," + cacheFile.getAbsolutePath());
            return;
        }
        executor.execute(new CacheFetcher(this, url));
    }

    /**
     * Not synchronized and mutates the map directly. Call it only on the handler's thread, which
     * is the one that runs the other mutations.
     */
    public final void putCache(@Nullable String key, @NonNull String value) {
        key = resolvePath(key);
        if (cache == null) {
            cache = new HashMap<>();
        }
        cache.put(key, value);
    }

    /**
     * Keys are the toString of the load model, so the same URL string always maps to the same key.
     */
    static String toKey(@Nullable Object url) {
        if (url != null) {
            return url.toString();
        }
        return null;
    }

    /**
     * 将缓存写入缓存文件
     */
    private void writeCacheFile() {
        if (cache == null || cache.isEmpty()) {
            return;
        }
        HashMap<String, String> obj = new HashMap<>(cache);
        executor.execute(new CacheWriter(this, obj));
    }

    private void readCacheFile() {
        executor.execute(new CacheReader(this));
    }

    private void loadGif(@NonNull ZMGifView imageView, @Nullable String url, @Nullable GifCallback callback) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        GifLoadCallback cb = new GifLoadCallback(this, imageView, callback);
        imageView.loadGif(resolvePath(url), cb, null);
    }

    private void loadGifSimple(@NonNull ZMGifView imageView, @Nullable String url, @Nullable GifCallback callback) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        GifLoadCallback cb = new GifLoadCallback(this, imageView, callback);
        imageView.loadGif(resolvePath(url), cb, null);
    }

    /**
     * For gif animation
     * hides the thumbnail once the gif is loaded or has failed
     *
     * @param imageView gif view
     * @param thumb     the thumbnail shown before the gif, set it to null if you don't need a thumbnail
     * @param url       gif url
     */
    private void loadGifWithPlaceholder(@NonNull ZMGifView imageView,
                                        @Nullable View thumb,
                                        @Nullable String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        GifCallback cb = new GifCallback() {
            @Override
            public void onLoaded(@NonNull String path) {
                if (thumb != null) {
                    thumb.setVisibility(View.GONE);
                }
                if (imageView.getVisibility() != View.VISIBLE) {
                    imageView.setVisibility(View.VISIBLE);
                }
                requestToCache(path);
            }

            @Override
            public void onLoadFailed(@NonNull String path, @Nullable GifException error) {
                if (thumb != null) {
                    thumb.setVisibility(View.GONE);
                }
            }
        };
        imageView.showGif(resolvePath(url), cb);
    }

    /**
     * stop to display image in imageView with Glide.
     */
    public static void cancelDisplay(@Nullable ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        GlideImageLoader.clearImage(context, imageView);
    }

    public final void displayImage(@NonNull ImageView imageView, @NonNull final String url, int placeHolder) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Context context = imageView.getContext();
        GlideImageLoader.loadImage(context, imageView, resolvePath(url), placeHolder, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException error,
                                        Object model,
                                        Target target,
                                        boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource,
                                           Object model,
                                           Target target,
                                           DataSource dataSource,
                                           boolean isFirstResource) {
                String value = resolvePath(url);
                requestToCache(value);
                return false;
            }
        });
    }

    /**
     * <p>Display image in target view use glide.</p>
     * This method will execute glide to download image and decode it, once success,
     * the image will be rendered inside the view for user viewing.
     *
     * @param imageView target view for display.
     * @param url       image url of display(may be null).
     */
    public final void displayImage(@NonNull ImageView imageView, @Nullable final String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Context context = imageView.getContext();
        GlideImageLoader.loadImage(context, imageView, resolvePath(url), new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException error,
                                        Object model,
                                        Target target,
                                        boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource,
                                           Object model,
                                           Target target,
                                           DataSource dataSource,
                                           boolean isFirstResource) {
                String value = resolvePath(url);
                requestToCache(value);
                return false;
            }
        });
    }

    /**
     * <p>Asynchronous load avatar in ImageView use Glide.</p>
     *
     * @param imageView target image view to display.
     * @param url       local url path for target image.
     * @param name      display name of User.
     * @param jid       user jid.
     * @param type      avatar url type.
     * @param signature signature key.
     * @param mod       render mod.
     */
    private void displayAvatar(@NonNull final ImageView imageView,
                               @Nullable String url,
                               @Nullable String name,
                               @Nullable String jid,
                               @NonNull AvatarUrlType type,
                               @Nullable String signature,
                               int mod) {
        displayAvatar(imageView, url, name, jid, type, 0, signature, mod);
    }

    /**
     * <p>Asynchronous load avatar in ImageView use Glide.</p>
     *
     * @param imageView target image view to display.
     * @param res       local resource id.
     * @param jid       user jid.
     * @param type      avatar url type.
     * @param mod       render mod.
     */
    private void displayAvatar(@NonNull final ImageView imageView,
                               int res,
                               @Nullable String jid,
                               @NonNull AvatarUrlType type,
                               int mod) {
        displayAvatar(imageView, null, null, jid, type, res, null, mod);
    }

    /**
     * <p>Asynchronous load avatar in ImageView use Glide.</p>
     *
     * @param imageView target image view to display.
     * @param name      display name of User.
     * @param jid       user jid.
     * @param type      avatar url type.
     * @param mod       render mod.
     */
    private void displayAvatar(@NonNull final ImageView imageView,
                               @Nullable String name,
                               @Nullable String jid,
                               @NonNull AvatarUrlType type,
                               int mod) {
        displayAvatar(imageView, null, name, jid, type, 0, null, mod);
    }

    /**
     * <p>Asynchronous load avatar in ImageView use Glide.</p>
     *
     * @param imageView target image view to display.
     * @param url       local url path for target image.
     * @param name      display name of User.
     * @param jid       user jid.
     * @param type      avatar url type.
     * @param res       local resource id.
     * @param signature signature key.
     * @param mod       render mod.
     */
    private void displayAvatar(@NonNull final ImageView imageView,
                               @Nullable String url,
                               @Nullable String name,
                               @Nullable String jid,
                               @NonNull AvatarUrlType type,
                               int res,
                               @Nullable String signature,
                               int mod) {
        if (imageView == null) {
            return;
        }
        // Without a url, a name or a nonzero resource id there is nothing to render, so the view
        // is left untouched.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(name) && res == 0) {
            // url, name is null, res not defined, can not configure source with Glide
            return;
        }
        AvatarUrl avatarUrl = new AvatarUrl(resolvePath(url), name, jid, res, mod, type);
        ZMLog.d(TAG, "displayAvatar: ZMAvatarUrl:" + avatarUrl + ";signatureKey:" + signature);
        Context context = imageView.getContext();
        // Content-provider contact URIs and plain URLs with mod 0 use the default avatar load. Any
        // other combination goes through the custom fetcher variant with a listener.
        if (!TextUtils.isEmpty(url) && (url.contains("content://com.android.contacts/contacts/") || UrlUtil.isUrl(url)) && mod == 0) {
            ZMLog.d(TAG, "displayAvatar with glide to load");
            GlideImageLoader.loadAvatar(context, imageView, avatarUrl, signature);
            return;
        }
        ZMLog.d(TAG, "displayAvatar with custom glide fetcher to load");
        GlideImageLoader.loadAvatar(context, imageView, avatarUrl, signature,
                new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException error,
                                                Object model, Target target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource,
                                                   Object model,
                                                   Target target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        return false;
                    }
                });
    }
}
