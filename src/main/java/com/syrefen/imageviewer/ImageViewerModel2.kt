/*
 * Defines the loading, saving and share preparation the presenter suspends on, plus details about
 * the image.
 */
package com.syrefen.imageviewer

import com.syrefen.picasso.ImageDownloader

internal interface ImageViewerModel2 {
    suspend fun loadImage()
    suspend fun saveImage()
    suspend fun prepareShare(): ImageDownloader.ImageData?
    val imageUrl: String
    val mimeType: String
    val isSaveAvailable: Boolean
}
