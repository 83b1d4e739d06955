/*
 * Reports size, name and MIME type of a URI, copies its bytes to a file, and publishes it as a
 * media store image. File URIs are read from the file system and other URIs through one query
 * helper that turns every failure into null. saveToMediaStore names the new entry with
 * getDisplayName.
 */
package media

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

/**
 * Reading what a picked content or file URI holds, copying it, and saving it to the public media
 * store.
 */
object MediaUtils {

    /**
     * Queries one column and reads only the first row; a null cursor, a missing column, no rows or
     * a null cell give null, and runCatching turns any thrown exception into null too.
     */
    private fun <T> query(uri: Uri, context: Context, column: String, read: (android.database.Cursor, Int) -> T?): T? =
        runCatching {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(column)
                if (index >= 0 && cursor.moveToFirst() && !cursor.isNull(index)) read(cursor, index) else null
            }
        }.getOrNull()

    /** The size in bytes, or null when it cannot be told. */
    fun getSize(uri: Uri, context: Context): Long? = when (uri.scheme) {
        "file" -> uri.path?.let(::File)?.takeIf { it.exists() }?.length()
        else -> query(uri, context, OpenableColumns.SIZE) { c, i -> c.getLong(i) }
    }

    fun getDisplayName(uri: Uri, context: Context): String? = when (uri.scheme) {
        "file" -> uri.lastPathSegment
        else -> query(uri, context, OpenableColumns.DISPLAY_NAME) { c, i -> c.getString(i) }
    }

    /**
     * The resolver's answer comes first; otherwise the extension of the URI string is lowercased
     * before lookup, and a URI with no extension gives null.
     */
    fun getMimeType(uri: Uri, context: Context): String? =
        context.contentResolver.getType(uri)
            ?: MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                .takeIf { it.isNotEmpty() }
                ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase()) }

    fun copy(uri: Uri, context: Context, file: File) {
        // A null stream becomes an IOException; the target file is then created or overwritten,
        // never appended to.
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Unable to open $uri")
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
    }

    /** Adds a copy of the content at [uri] to the public images of the media store. */
    fun saveToMediaStore(uri: Uri, context: Context, mimeType: String) {
        val values = ContentValues().apply {
            // Without a display name the entry is named "image-" plus the current time in
            // milliseconds.
            put(MediaStore.MediaColumns.DISPLAY_NAME, getDisplayName(uri, context) ?: "image-${System.currentTimeMillis()}")
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        }
        val resolver = context.contentResolver
        val target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException("Unable to add the image to the media store")
        val input = resolver.openInputStream(uri) ?: throw IOException("Unable to open $uri")
        input.use { source ->
            (resolver.openOutputStream(target) ?: throw IOException("Unable to write $target")).use { source.copyTo(it) }
        }
    }
}
