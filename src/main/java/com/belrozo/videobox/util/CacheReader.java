/*
 * Loads the cache map that CacheWriter saved in the app-private file "imgcache" and posts it to
 * the loader's handler. The handler replaces the in-memory cache with it and then starts a prune.
 */
package com.belrozo.videobox.util;

import static com.belrozo.videobox.util.ImageLoader.TAG;
import static com.belrozo.videobox.util.ImageLoader.msgLoadCache;

import android.os.Message;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;

final class CacheReader implements Runnable {
    final ImageLoader imageLoader;

    CacheReader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void run() {
        try (FileInputStream fis = VideoBoxApplication.getInstance().openFileInput("imgcache");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            HashMap map = (HashMap) ois.readObject();
            if (map != null) {
                Message msg = imageLoader.handler.obtainMessage(msgLoadCache);
                msg.obj = map;
                msg.sendToTarget();
            }
        } catch (Exception e) {
            ZMLog.e(TAG, "initCacheFromFile, IOException", e);
        }
    }
}
