/*
 * Builds the image viewer screen for this navigation key. createView wires a model and a presenter
 * from the stored URL, title and full-screen flag, then hands them to a new ImageViewerView2 along
 * with an image downloader from Koin.
 */
package com.syrefen.imageviewer

import android.content.Context
import android.view.View
import com.syrefen.flow.ViewKey
import kotlinx.parcelize.Parcelize
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Parcelize
class ImageViewerKey(
    private val title: String,
    private val imageUrl: String,
    private val fullScreen: Boolean,
    private val screenName: String?
) : ViewKey, KoinComponent {

    override fun createView(context: Context): View {
        val model = ImageViewerModel(context, imageUrl, fullScreen, title)
        val presenter = ImageViewerPresenter(context, model)

        return ImageViewerView2(context).apply {
            setTitle(title)
            // The view's screenName is a non-null lateinit, so a missing screen name becomes an
            // empty string.
            screenName = this@ImageViewerKey.screenName.orEmpty()
            imageDownloader = get()
            this.presenter = presenter
        }
    }

    override fun toString() = "ImageViewer[url=$imageUrl]"
}
