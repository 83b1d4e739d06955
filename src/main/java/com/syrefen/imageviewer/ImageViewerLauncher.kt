/*
 * Opens the image viewer by setting Flow's key to an ImageViewerKey built from the arguments, with
 * a null title becoming an empty string.
 */
package com.syrefen.imageviewer

import android.content.Context
import com.syrefen.WebNavigator
import flow.Flow

class ImageViewerLauncher : WebNavigator {
    override fun open(context: Context, imageUrl: String, fullScreen: Boolean, title: String?, screenName: String?) {
        Flow.get(context).set(ImageViewerKey(title.orEmpty(), imageUrl, fullScreen, screenName))
    }

}
