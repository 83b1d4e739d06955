/*
 * Wraps a Koin-provided ImageDownloader to prefetch, save or prepare for sharing one image URL.
 * Each downloader call runs on the IO dispatcher inside a suspend function, so callers can invoke
 * these from the main thread. saveImage does not check saveAllowed; isSaveAvailable only reports
 * it.
 */
package com.syrefen.imageviewer

import android.content.Context
import com.syrefen.picasso.ImageDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ImageViewerModel(
    private val context: Context,
    override val imageUrl: String,
    private val saveAllowed: Boolean,
    private val fileName: String?
) : ImageViewerModel2, KoinComponent {

    /**
     * Resolved lazily on first use, so a Koin module binding ImageDownloader must be loaded before
     * any load, save or share call.
     */
    private val picasso by inject<ImageDownloader>()
    private val cacheName = "${context.packageName}.imageviewer"

    override val mimeType: String
        get() = cacheName

    /**
     * Nothing is returned; any downloader exception propagates to the caller.
     */
    override suspend fun loadImage() {
        withContext(Dispatchers.IO) {
            picasso.prefetchImage(imageUrl)
        }
    }

    override val isSaveAvailable: Boolean get() = saveAllowed

    override suspend fun saveImage() {
        withContext(Dispatchers.IO) {
            picasso.saveToStorage(context, imageUrl, fileName.orEmpty())
        }
    }

    /**
     * The downloader's result is returned as is and may be null. A null fileName is passed as an
     * empty name, as in saveImage.
     */
    override suspend fun prepareShare(): ImageDownloader.ImageData? {
        return withContext(Dispatchers.IO) {
            picasso.loadImageData(context, imageUrl, fileName.orEmpty())
        }
    }
}
