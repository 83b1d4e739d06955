/*
 * Wraps a caller's GIF callback so that a successful load also makes the view visible and asks the
 * loader to cache the loaded path. A failure is only passed on.
 */
package com.belrozo.videobox.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.ZMGifView;

final class GifLoadCallback implements GifCallback {
    final ImageLoader imageLoader;
    final ZMGifView view;
    final GifCallback callback;

    GifLoadCallback(final ImageLoader imageLoader, final ZMGifView view, final GifCallback callback) {
        this.imageLoader = imageLoader;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onLoaded(@NonNull String path) {
        // Visibility is changed only when needed, so a view hidden until its GIF arrives is shown
        // on success.
        if (this.view.getVisibility() != View.VISIBLE) {
            this.view.setVisibility(View.VISIBLE);
        }
        this.imageLoader.requestToCache(path);
        GifCallback delegate = this.callback;
        // The caller's callback may be null; the wrapper's own work above still runs.
        if (delegate != null) {
            delegate.onLoaded(path);
        }
    }

    @Override
    public void onLoadFailed(@NonNull String path, @Nullable GifException error) {
        GifCallback delegate = this.callback;
        if (delegate != null) {
            delegate.onLoadFailed(path, error);
        }
    }
}
