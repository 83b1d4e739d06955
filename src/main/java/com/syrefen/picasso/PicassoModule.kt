/*
 * Registers the Koin singletons for image loading. Picasso is built from a downloader backed by a
 * dedicated OkHttp client, the asset request handler, and a BitmapCache around Picasso's LruCache.
 * DefaultImageDownloader reuses the same downloader and assets path. The OkHttp client's disk
 * cache lives in a picasso-cache directory under the app cache dir.
 */
package com.syrefen.picasso

import android.content.Context
import com.squareup.picasso.Downloader
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestHandler
import disk.calculateDiskCacheSize
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Creates dependencies for image loading.
 */
val koinModulePicasso = module {
    single { CacheControlDownloader(get(named("picasso-okhttp"))) } bind Downloader::class
    // Needs the assets.images.path property, which is the same value the ImageDownloader binding
    // reads.
    single { AssetRequestHandler(get(), getProperty("assets.images.path")) } bind RequestHandler::class
    single<com.squareup.picasso.Cache> { BitmapCache(LruCache(androidContext())) }
    single { Picasso.Builder(androidContext())
            .downloader(get())
            .addRequestHandler(get())
            .memoryCache(get())
            .build() }

    single<ImageDownloader> {
        // This resolves because the single above is registered under its own type as well as under
        // Downloader.
        val downloader = get<CacheControlDownloader>()
        val assetsPath = getProperty<String>("assets.images.path")
        DefaultImageDownloader(
                downloader,
                get(),
                assetsPath
        )
    }

    single(named("picasso-okhttp")) {
        OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cache(get(named("picasso-cache")))
                .apply {
                    // Interceptors are added only when an InterceptorProvider is registered;
                    // otherwise none are added here.
                    getOrNull<InterceptorProvider>()?.interceptors()?.forEach(this::addInterceptor)
                }.build()
    }

    single(named("picasso-cache")) {
        val context: Context = androidContext()
        val directory = File(context.cacheDir, "picasso-cache")

        if (!directory.exists()) {
            directory.mkdirs()
        }

        Cache(
                directory,
                calculateDiskCacheSize(directory)
        )
    }
}
