package com.syrefen.picasso

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.syrefen.api.exception.ApiException
import java.io.File
import java.io.InputStream

/**
 * Interface for image loaders used in the application.
 * Helps transparently load images from both networks and assets.
 */
interface ImageDownloader {

    /**
     * Downloads an image from network/memory/disk/assets to memory cache and stores it in scoped storage.
     * Files MUST be manually deleted after they were used.
     *
     * @param url an image url to download of an asset key.
     */
    suspend fun prefetchImage(url: String)

    /**
     * Copies an image from network/memory/disk/assets to the external Files storage.
     *
     * @param context a context for creating the file.
     * @param url an image url to download of an asset key.
     * @param name a name for the target file, it should be unique enough to prevent overwriting of other files.
     *
     * Files MUST be manually deleted after they were used.
     */
    suspend fun saveToStorage(context: Context, url: String, name: String)

    /**
     * Opens an input stream to read image bytes.
     *
     * @param url an image url as an origin of data.
     * @return the input stream to read an image from.
     *
     * @throws ApiException in case of bad response.
     */
    @Throws(ApiException::class)
    fun openStream(url: String): InputStream

    /**
     * Decodes an image as the bitmap.
     *
     * @param url an image url as an origin of data.
     * @param options the decoding options.
     *
     * @return the decoded bitmap.
     */
    suspend fun decodeBitmap(url: String, options: BitmapFactory.Options): Bitmap

    /**
     * Downloads an image from the network to the file.
     * The file will be stored in scoped storage.
     *
     * @param context a context to create a downloads file.
     * @param url a url to download the image from.
     * @param name the file name.
     *
     * @return the image data, or null for an image from the assets.
     */
    suspend fun loadImageData(context: Context, url: String, name: String): ImageData?

    /**
     * Image data with a file and mime type.
     */
    data class ImageData(val file: File, val mimeType: String)
}
