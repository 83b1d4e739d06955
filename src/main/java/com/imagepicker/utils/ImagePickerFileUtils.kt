/*
 * Creates uniquely named JPEG files under the app's external pictures directory and copies an
 * image Uri's bytes into such a file. copyUriToFile picks the copy by scheme: content Uris are
 * streamed through the ContentResolver, and file Uris are copied from their path. createImageFile
 * reads an optional storageOptions.path sub-directory from the React Native options map.
 */
package com.imagepicker.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.facebook.react.bridge.ReadableMap
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

@Throws(Exception::class)
fun Uri.copyUriToFile(
    context: Context,
    outFile: File
) {
    // Any other scheme, including a null one, throws.
    when (scheme) {
        "content" -> copyContentUriToFile(this, context, outFile)
        "file" -> copyFileUriToFile(this, outFile)
        else -> throw Exception("Image not supported")
    }
}

fun Context.createImageFile(options: ReadableMap?): File? {
    // Optional sub-directory below the app's pictures directory
    val directory = options
        ?.let { opt ->
            runCatching {
                // runCatching absorbs errors from reading the map, so a bad storageOptions value
                // falls back to the plain pictures directory.
                opt
                    .getMap("storageOptions")
                    ?.getString("path")
            }
                .getOrNull()
        }
        ?.let { path ->
            File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), path)
        } ?: getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    // Exceptions from creating the directory or file are caught and become a null result.
    return runCatching {
        directory?.mkdirs()
        // Produces names such as image-123e4567-e89b-12d3-a456-426614174000.jpg; the random UUID
        // keeps each name unique.
        File(directory, "$FILE_NAME${UUID.randomUUID()}$FILE_EXTENSION")
            .also { it.createNewFile() }
    }
        .getOrNull()
}

@Throws(NullPointerException::class, IllegalArgumentException::class)
private fun copyFileUriToFile(
    from: Uri,
    outFile: File
) {
    // overwrite = true replaces anything outFile already holds, such as the empty file made by
    // createImageFile.
    File(from.path.let { requireNotNull(it) { "uri path cannot be null" } })
        .also { inFile -> inFile.copyTo(outFile, overwrite = true) }
}

@Suppress("TooGenericExceptionCaught")
@Throws(FileNotFoundException::class, Exception::class)
private fun copyContentUriToFile(
    from: Uri,
    context: Context,
    outFile: File
) {
    // A null stream becomes FileNotFoundException, and use closes both streams even if the copy
    // fails.
    context.contentResolver.openInputStream(from)
        ?.use { stream ->
            outFile
                .outputStream()
                .buffered()
                .use { out -> stream.copyTo(out) }
        }
        ?: throw FileNotFoundException()
}

private const val FILE_NAME = "image-"
private const val FILE_EXTENSION = ".jpg"
