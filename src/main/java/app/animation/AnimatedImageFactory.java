/*
 * Declares what an animated image backend supplies: GIF and WebP decoders built for a given bitmap
 * config, and a drawable factory for a context.
 */
package app.animation;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import drawable.AnimatedDrawableFactory;

public interface AnimatedImageFactory {
    
    com.facebook.imagepipeline.decoder.b_2 createGifDecoder(@NonNull final Bitmap.Config bitmapConfig);

    com.facebook.imagepipeline.decoder.b_2 createWebPDecoder(@NonNull final Bitmap.Config bitmapConfig);

    /**
     * Null is allowed here, so callers check before use.
     */
    @Nullable
    AnimatedDrawableFactory createDrawableFactory(@NonNull final Context context);
}
