/*
 * Runs on the loader's single-thread executor to get a local file for a requested image. When that
 * file exists, it hands the key and absolute path to the loader's handler, so the cache map is
 * only changed on the handler's thread. The handler then stores the pair and schedules a save one
 * second later.
 */
package com.belrozo.videobox.util;

import static com.belrozo.videobox.util.ImageLoader.TAG;
import static com.belrozo.videobox.util.ImageLoader.msgAddCache;
import static com.belrozo.videobox.util.ImageLoader.toKey;

import android.content.Context;
import android.os.Message;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;
import java.util.concurrent.ExecutionException;

import us.zoom.androidlib.util.ZMLog;

final class CacheFetcher implements Runnable {
    final ImageLoader imageLoader;
    final Object value;

    CacheFetcher(final ImageLoader imageLoader, final Object value) {
        this.imageLoader = imageLoader;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            Context context = VideoBoxApplication.getInstance();
            File cacheFile = GlideImageLoader.downloadFile(context, value);
            if (cacheFile != null && cacheFile.exists()) {
                ZMLog.i(TAG, "ZMGlideUtil.getCachedFile:" + toKey(value) + "," + cacheFile.getAbsolutePath());
                Message msg = imageLoader.handler.obtainMessage(msgAddCache);
                // Order matters: the handler reads index 0 as the key and index 1 as the path, and
                // drops the message unless both are non-empty.
                msg.obj = new String[]{toKey(value), cacheFile.getAbsolutePath()};
                msg.sendToTarget();
            }
        } catch (ExecutionException e) {
            ZMLog.e(TAG, "requestToCache, ExecutionException", e);
        } catch (InterruptedException e) {
            ZMLog.e(TAG, "requestToCache, InterruptedException", e);
        }
    }
}
