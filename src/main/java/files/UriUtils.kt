/*
 * Small helpers over the content resolver: copying a URI's bytes into a file, reading an image's
 * pixel size without decoding its pixels, and lower-casing a URI's scheme.
 */
package files

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import java.io.File

/**
 * Reading what a content or file URI points at.
 */
object UriUtils {

    /** Copies the content of [uri] into [file]. */
    fun copyTo(uri: Uri, context: Context, file: File) {
        // openInputStream can return null instead of throwing; error turns that case into an
        // IllegalStateException.
        val input = context.contentResolver.openInputStream(uri) ?: error("Unable to open $uri")
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
    }

    /** The pixel size of the image at [uri], read from its header; null when it is not an image. */
    fun getImageSize(uri: Uri, context: Context): Size? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        // Both sides must be positive. A failed decode leaves them at zero or -1, and a null
        // stream leaves them untouched, so either case gives null.
        return if (options.outWidth > 0 && options.outHeight > 0) Size(options.outWidth, options.outHeight) else null
    }

    /** The URI with its scheme in lower case, as handlers compare it. */
    fun normalize(uri: Uri): Uri = uri.normalizeScheme()
}
