package com.belrozo.videobox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.zmurl.avatar.AvatarImageInfo;
import com.belrozo.videobox.util.zmurl.avatar.AvatarTransformation;
import com.belrozo.videobox.util.zmurl.avatar.AvatarUrl;

import java.io.File;
import java.net.Authenticator;
import java.util.concurrent.ExecutionException;

import signature.StringSignature;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmImageUtils;
import us.zoom.videomeetings.R;

/**
 * Wraps Glide requests for images, avatars, GIFs and file downloads behind static helpers. Every
 * loading, clearing and download method first asks ZmImageUtils.canLoadImage and does nothing when
 * it refuses; downloads return null in that case, and only getRequestManager skips the check.
 * Public overloads fill in zm_image_placeholder and zm_image_download_error and delegate to
 * private methods. Those methods build RequestOptions, apply the placeholder and fallback ids only
 * when they are non-negative, and start the request into an ImageView or Target with the caller's
 * listener. Loading the class also replaces the process-wide java.net default Authenticator.
 */
public class GlideImageLoader {

    private static final String TAG = "ZMGlideUtil";

    // installs the default network authenticator as soon as the class is loaded
    static {
        // The anonymous subclass overrides nothing, so java.net's base Authenticator answers every
        // credential request with null. setDefault is process-wide and replaces any authenticator
        // installed before this class loads.
        Authenticator.setDefault(new Authenticator() {
        });
    }

    private static void installAuthenticator() {
        // Reinstalls an equally empty authenticator, discarding any default set elsewhere since
        // class loading.
        Authenticator.setDefault(new Authenticator() {
        });
    }

    private static void installDefaultAuthenticator() {
        // Same effect as installAuthenticator.
        Authenticator.setDefault(new Authenticator() {
        });
    }

    /**
     * Shared path of the loadImage overloads. A negative placeholder or fallback id leaves that
     * option unset, so either one can be suppressed. The request completes asynchronously into
     * imageView.
     */
    private static void loadImageInternal(@NonNull Context context, @NonNull ImageView imageView,
                                          Object imageUrl, int placeholder,
                                          int fallback, RequestListener<Bitmap> listener) {
        // When the gate refuses, the listener is never called, so callers must not wait on it.
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }

        RequestOptions options = new RequestOptions();
        if (placeholder >= 0) {
            options.d0(placeholder);
        }
        if (fallback >= 0) {
            options.k(fallback);
        }
        options.l().h().diskCacheStrategy(DiskCacheStrategy.c);
        Glide.with(context).t(options).b().G0(listener).load(imageUrl).into(imageView);
    }

    /**
     * 默认使用R.drawable.zm_image_placeholder　作为占位
     */
    public static void loadImage(@NonNull Context context, @NonNull ImageView imageView, Object imageUrl,
                                 RequestListener<Bitmap> listener) {
        loadImage(context, imageView, imageUrl, R.drawable.zm_image_placeholder, R.drawable.zm_image_download_error, listener);
    }

    /**
     * 使用placeholder 作为占位
     */
    public static void loadImage(@NonNull Context context, @NonNull ImageView imageView, Object imageUrl,
                                 int placeholder, RequestListener<Bitmap> listener) {
        loadImage(context, imageView, imageUrl, placeholder, R.drawable.zm_image_download_error, listener);
    }


    /**
     * Private hop to loadImageInternal; it is the only overload that lets a caller choose the
     * fallback id, or pass a negative id to drop it.
     */
    private static void loadImage(@NonNull Context context, @NonNull ImageView imageView,
                                  Object imageUrl, int placeholder,
                                  int fallback, RequestListener<Bitmap> listener) {
        loadImageInternal(context, imageView, imageUrl, placeholder, fallback, listener);
    }

    /**
     * context is used only for the canLoadImage check; the request itself is bound to imageView's
     * context. imageUrl must be an AvatarUrl because it is cast without a check, so any other type
     * throws ClassCastException, and a null imageUrl throws NullPointerException at getUrl.
     */
    public static void loadAvatar(@NonNull Context context, @NonNull ImageView imageView, Object imageUrl, String cropRegion) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        AvatarUrl url = (AvatarUrl) imageUrl;
        // An empty or null URL ends the call and leaves imageView untouched, so any image already
        // shown stays.
        if (TextUtils.isEmpty(url.getUrl())) {
            return;
        }

        RequestBuilder builder;
        // Contacts content URIs are loaded as parsed Uri objects; every other URL is passed to
        // Glide as a string.
        if (url.getUrl().contains("content://com.android.contacts/contacts/")) {
            builder = Glide.with(imageView.getContext())
                    .load(Uri.parse(url.getUrl()));
        } else {
            builder = Glide.with(imageView.getContext())
                    .load(url.getUrl());
        }
        builder.d0(R.drawable.zm_no_avatar)
               .k(R.drawable.zm_no_avatar)
               .l()
               .h();
        // Any exception from setting the disk cache strategy is logged, and the load carries on
        // without it.
        try {
            builder.diskCacheStrategy(DiskCacheStrategy.c);
        } catch (Exception e) {
            ZMLog.d(TAG, "avatar load: " + e.toString());
        }
        AvatarImageInfo avatarImageInfo = url.getImageInfo();
        // Without image info, or when it has no transform, the avatar is loaded without an
        // AvatarTransformation.
        if (avatarImageInfo != null && avatarImageInfo.hasTransform()) {
            // The scaled size is truncated toward zero: size 45 with scale 1.5 gives 67.5, which
            // is passed as 67.
            int size = (int) (avatarImageInfo.getSize() * avatarImageInfo.getScale());
            builder.o0(new AvatarTransformation(avatarImageInfo.getTransformType(), avatarImageInfo.getTransformValue(), size));
        }
        // A non-empty cropRegion is wrapped in a StringSignature and passed on with the request; a
        // null or empty one adds none.
        if (!TextUtils.isEmpty(cropRegion)) {
            builder.l0(new StringSignature(cropRegion));
        }
        builder.into(imageView);
    }

    /**
     * Unlike the four-argument overload, imageUrl is not cast to AvatarUrl and no avatar
     * transformation is applied, so any model Glide accepts can be passed.
     */
    public static void loadAvatar(@NonNull Context context, @NonNull ImageView imageView, Object imageUrl, String cropRegion, RequestListener<Bitmap> listener) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        loadAvatarInternal(context, imageView, imageUrl, cropRegion, listener);
    }

    /**
     * Uses the same placeholder, fallback, cache and signature handling as loadAvatar, but as
     * RequestOptions. The request is bound to context rather than to imageView's context, and the
     * listener is attached.
     */
    private static void loadAvatarInternal(@NonNull Context context, @NonNull ImageView imageView,
                                           Object imageUrl, String cropRegion, RequestListener<Bitmap> listener) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.d0(R.drawable.zm_no_avatar)
               .k(R.drawable.zm_no_avatar)
               .l()
               .h();
        try {
            options.diskCacheStrategy(DiskCacheStrategy.c);
        } catch (Exception e) {
            ZMLog.d(TAG, "avatar load: " + e.toString());
        }
        if (!TextUtils.isEmpty(cropRegion)) {
            options.l0(new StringSignature(cropRegion));
        }
        Glide.with(context).t(options).b().G0(listener).load(imageUrl).into(imageView);
    }

    private static <Y extends Target<Drawable>> void loadUriInto(@NonNull Context context, @NonNull Y target,
                                                                 Uri uri, RequestListener<Drawable> listener) {
        // Fills in the default zm_image_placeholder and zm_image_download_error ids.
        loadUriInto(context, target, uri, R.drawable.zm_image_placeholder, R.drawable.zm_image_download_error, listener);
    }

    /**
     * Drawable counterpart of loadImageInternal for any Target; negative ids again skip the
     * placeholder or fallback.
     */
    private static <Y extends Target<Drawable>> void loadUriInto(@NonNull Context context, @NonNull Y target,
                                                                 Uri uri,
                                                                 int placeholder,
                                                                 int fallback, RequestListener<Drawable> listener) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }

        RequestOptions options = new RequestOptions();

        if (placeholder >= 0) {
            options.d0(placeholder);
        }

        if (fallback >= 0) {
            options.k(fallback);
        }

        options.l().h().diskCacheStrategy(DiskCacheStrategy.c);

        Glide.with(context).t(options).load(uri).G0(listener).into(target);
    }

    /**
     * GIF loads set no placeholder or fallback; the target and listener are typed to GifDrawable.
     */
    public static <Y extends Target<GifDrawable>> void loadGifInto(Context context, @NonNull Y target,
                                                                   Uri uri, RequestListener<GifDrawable> listener) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.l().diskCacheStrategy(DiskCacheStrategy.c);
        Glide.with(context).t(options).d().load(uri).G0(listener).into(target);
    }

    /**
     * String-URL counterpart of the default loadUriInto overload.
     */
    private static <Y extends Target<Drawable>> void loadStringInto(@NonNull Context context, @NonNull Y target,
                                                                    String url, RequestListener<Drawable> listener) {
        loadStringInto(context, target, url, R.drawable.zm_image_placeholder, R.drawable.zm_image_download_error, listener);
    }

    private static <Y extends Target<Drawable>> void loadStringInto(@NonNull Context context, @NonNull Y target,
                                                                    String url, int placeholder, int fallback, RequestListener<Drawable> listener) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }

        RequestOptions options = new RequestOptions();
        if (placeholder >= 0) {
            options.d0(placeholder);
        }
        if (fallback >= 0) {
            options.k(fallback);
        }
        options.l().h().diskCacheStrategy(DiskCacheStrategy.c);
        Glide.with(context).t(options).load(url).G0(listener).into(target);
    }

    /**
     * Also returns without loading when PTApp has no messenger instance, so the listener gets no
     * callback in that case either.
     */
    public static <Y extends Target<GifDrawable>> void loadGifInto(Context context,
                                                                   @NonNull Y target, String url, RequestListener<GifDrawable> listener) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        if (PTApp.getInstance().getZoomMessenger() == null) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.l().diskCacheStrategy(DiskCacheStrategy.c);
        Glide.with(context).t(options).d().load(url).G0(listener).into(target);
    }

    /**
     * future.get() blocks until the download finishes, so this must run off the main thread. A
     * null return means the gate refused, while load failures surface as ExecutionException and
     * interruption as InterruptedException.
     */
    private static File downloadFile(@NonNull Context context, String url) throws InterruptedException, ExecutionException {
        if (!ZmImageUtils.canLoadImage(context)) {
            return null;
        }
        java.util.concurrent.Future<File> future = Glide.with(context)
                                                        .g()
                                                        .load(url)
                                                        .Q0();
        return future.get();
    }

    /**
     * 下载文件总是同步的，必须在异步线程中调用，否则阻塞UI线程
     *
     * @param imageUrl 图片地址
     */
    public static File downloadFile(@NonNull Context context, Object imageUrl) throws InterruptedException, ExecutionException {
        // Returns null rather than throwing when the gate refuses, so callers must check for null.
        if (!ZmImageUtils.canLoadImage(context)) {
            return null;
        }
        java.util.concurrent.Future<File> future = Glide.with(context)
                                                        .g()
                                                        .load(imageUrl)
                                                        .Q0();
        return future.get();
    }

    /**
     * Clearing is gated as well, so when canLoadImage refuses, this call does not cancel a running
     * request for imageView.
     */
    public static void clearImage(@NonNull Context context, ImageView imageView) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        Glide.with(context).clear(imageView);
    }

    public static void clearTarget(@NonNull Context context, @NonNull Target<?> target) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        Glide.with(context).clear(target);
    }

    /**
     * There is no canLoadImage check here; the caller gets Glide's manager even when the loaders
     * above would refuse.
     */
    public static RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }

    public static RequestManager getRequestManager(Fragment fragment) {
        return Glide.with(fragment);
    }

    /**
     * Builds the same options as the full loadUriInto overload, with the gate wrapping the body
     * instead of an early return.
     */
    private static <Y extends Target<Drawable>> void loadUriWithOptions(@NonNull Context context, @NonNull Y target,
                                                                        Uri uri, int placeholder, int fallback,
                                                                        RequestListener<Drawable> listener) {
        if (ZmImageUtils.canLoadImage(context)) {
            RequestOptions options = new RequestOptions();
            if (placeholder >= 0) {
                options.d0(placeholder);
            }
            if (fallback >= 0) {
                options.k(fallback);
            }
            options.l().h().diskCacheStrategy(DiskCacheStrategy.c);
            Glide.with(context).t(options).load(uri).G0(listener).into(target);
        }
    }

    /**
     * String-URL version of loadUriWithOptions, with the same gating and negative-id handling.
     */
    private static <Y extends Target<Drawable>> void loadStringWithOptions(@NonNull Context context, @NonNull Y target,
                                                                           String url, int placeholder, int fallback,
                                                                           RequestListener<Drawable> listener) {
        if (ZmImageUtils.canLoadImage(context)) {
            RequestOptions options = new RequestOptions();
            if (placeholder >= 0) {
                options.d0(placeholder);
            }
            if (fallback >= 0) {
                options.k(fallback);
            }
            options.l().h().diskCacheStrategy(DiskCacheStrategy.c);
            Glide.with(context).t(options).load(url).G0(listener).into(target);
        }
    }

}
