package app.imaging

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

/**
 * An [ImageDecoder] implementation that loads images with the shared Picasso instance.
 *
 * @param tag A Picasso request tag applied to each load.
 */
class PicassoBitmapDecoder(private val tag: String) : ImageDecoder {

    override fun decode(context: Context, uri: Uri): Bitmap {

        // get() loads synchronously, so this must run off the main thread.
        return Picasso.get()
            .load(uri)
            .tag(tag)
            .config(Bitmap.Config.RGB_565)
            .memoryPolicy(
                MemoryPolicy.NO_CACHE,
                MemoryPolicy.NO_STORE
            )
            .get()
    }
}
