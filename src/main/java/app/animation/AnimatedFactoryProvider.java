/*
 * Creates the animated image factory once and caches it in static fields. It loads an
 * implementation class by name and calls its four-argument constructor. If that fails, the result
 * stays null and the next call tries again. After a success, later calls return the cached
 * instance and ignore their arguments.
 */
package app.animation;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.cache.h_2;

import pipeline.PipelineConfig;

public class AnimatedFactoryProvider {
    /**
     * Null until a reflective construction succeeds.
     */
    private static AnimatedImageFactory factory;

    /**
     * Set only once factory is non-null, so a failed attempt does not stop later ones.
     */
    private static boolean loaded = false;

    public static AnimatedImageFactory getFactory(
            @Nullable final PipelineConfig pipelineConfig,
            @Nullable final com.facebook.imagepipeline.core.f_2 threadPoolConfig,
            @Nullable final h_2<com.facebook.cache.common.b_2, com.facebook.imagepipeline.image.b_2> backingEncodedMemoryCache,
            final boolean downscaleFrameToDrawableSize
    ) {
        if (!loaded) {
            try {
                @SuppressWarnings("unchecked") final Class<AnimatedImageFactory> clazz =
                        (Class<AnimatedImageFactory>) Class.forName("com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl");
                
                // The constructor is matched by exact parameter types, so boolean.class must match
                // a primitive boolean parameter in the implementation.
                factory = clazz
                        .getConstructor(
                                PipelineConfig.class,
                                com.facebook.imagepipeline.core.f_2.class,
                                h_2.class,
                                boolean.class)
                        .newInstance(pipelineConfig, threadPoolConfig, backingEncodedMemoryCache, downscaleFrameToDrawableSize);
            } catch (final Throwable reason) {
                // Implementation not available; the factory stays unset.
            }

            if (factory != null) {
                loaded = true;
            }
        }

        return factory;
    }
}
