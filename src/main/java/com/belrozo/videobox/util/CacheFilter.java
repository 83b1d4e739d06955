/*
 * Checks a copy of the cache map off the handler's thread and keeps only entries whose path is
 * non-empty and names an existing file. It reports the result back to the loader's handler.
 */
package com.belrozo.videobox.util;

import static com.belrozo.videobox.util.ImageLoader.msgFilterCache;

import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class CacheFilter implements Runnable {
    final ImageLoader imageLoader;
    final HashMap entries;

    CacheFilter(final ImageLoader imageLoader, final HashMap entries) {
        this.imageLoader = imageLoader;
        this.entries = entries;
    }

    @Override
    public void run() {
        Message msg = imageLoader.handler.obtainMessage(msgFilterCache);
        HashMap<String, String> map = new HashMap<>(entries.size());
        for (Map.Entry<String, String> entry : (Iterable<Map.Entry<String, String>>) entries.entrySet()) {
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value) && new File(value).exists()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        // The filtered map is attached only when something was dropped; a null obj leaves the
        // cache and its file untouched.
        if (map.size() < entries.size()) {
            msg.obj = map;
        }
        msg.sendToTarget();
    }
}
