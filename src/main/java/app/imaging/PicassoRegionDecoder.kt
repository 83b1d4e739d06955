/*
 * Decodes rectangular regions of a large image for a subsampling image view, reading the source
 * through the downloader's stream. init opens the stream once and builds a single
 * BitmapRegionDecoder from it. decodeRegion then serves tiles from that shared decoder under a
 * lock, and recycle frees it.
 */
package app.imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import app.log.Logger2
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder
import com.syrefen.picasso.ImageDownloader
import java.io.InputStream

/**
 * An [ImageRegionDecoder] implementation that reads images through an [ImageDownloader].
 *
 * @param downloader A downloader to access the image storage.
 */
class PicassoRegionDecoder(private val downloader: ImageDownloader) : ImageRegionDecoder {

    private var decoder: BitmapRegionDecoder? = null
    private val lock = Any()

    override fun init(context: Context, uri: Uri): Point {
        var image: InputStream?
        try {
            image = downloader.openStream(uri.toString())
        } catch (e: Throwable) {
            image = null
            Logger2.info(TAG, "Unable to open image stream: ${e.message}")
        }

        if (image != null) {
            decoder = image.use { BitmapRegionDecoder.newInstance(it, false) }
        }

        // If the stream could not be opened, no decoder exists and a zero-size Point is returned.
        return decoder?.let { Point(it.width, it.height) } ?: Point()
    }

    override fun decodeRegion(rect: Rect, max: Int): Bitmap {
        // The lock serializes decodes on the one shared decoder.
        synchronized(lock) {

            val options = BitmapFactory.Options().apply {
                // max is used directly as the sample size, so 4 yields a bitmap a quarter of the
                // region's width and height.
                inSampleSize = max
                inPreferredConfig = Bitmap.Config.RGB_565
            }

            return decoder?.decodeRegion(rect, options)
                ?: throw RuntimeException("Region decoder returned null bitmap - image format may not be supported")
        }
    }

    override fun isReady(): Boolean =
        decoder != null && decoder?.isRecycled == false

    override fun recycle() {
        decoder?.recycle()
    }

    companion object {

        private const val TAG = "PicassoRegionDecoder"
    }
}
