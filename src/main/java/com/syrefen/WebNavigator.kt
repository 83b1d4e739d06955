/*
 * Declares opening an image url in the viewer, with full screen as an option.
 */
package com.syrefen

import android.content.Context

/** Opens a picture from the web in the image viewer. */
interface WebNavigator {
    fun open(
        context: Context,
        imageUrl: String,
        fullScreen: Boolean = false,
        title: String? = null,
        screenName: String? = null
    )
}
