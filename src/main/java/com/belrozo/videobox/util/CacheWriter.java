/*
 * Serializes a snapshot copy of the cache map into the app-private file "imgcache", replacing its
 * contents, for CacheReader to load on a later init. Running on the loader's executor keeps file
 * I/O off the handler's thread.
 */
package com.belrozo.videobox.util;

import static com.belrozo.videobox.util.ImageLoader.TAG;

import android.content.Context;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;

final class CacheWriter implements Runnable {
    final ImageLoader imageLoader;
    final HashMap snapshot;

    CacheWriter(final ImageLoader imageLoader, final HashMap snapshot) {
        this.imageLoader = imageLoader;
        this.snapshot = snapshot;
    }

    @Override
    public void run() {
        // An empty snapshot leaves the existing file as it is rather than overwriting it.
        if (snapshot.isEmpty()) {
            return;
        }
        try (FileOutputStream fos = VideoBoxApplication.getInstance().openFileOutput("imgcache", Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(snapshot);
            oos.flush();
        } catch (Exception e) {
            ZMLog.e(TAG, "updateCache2File, Exception", e);
        }
    }
}
