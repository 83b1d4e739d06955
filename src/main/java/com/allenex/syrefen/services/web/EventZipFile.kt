/*
 * Keeps versioned copies of an event's archive in a per-event folder under the app's files
 * directory, each named name-version, with an unpacked folder beside it. fromUrl hashes the URL
 * into the name and takes the highest version found on disk. openArchiveStream fills in a missing
 * archive from bundled assets, and nextVersion and deleteOutdated let callers move to a newer
 * version and drop the lower ones.
 */
package com.allenex.syrefen.services.web

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FilenameFilter
import java.io.InputStream
import java.util.Locale
import okio.ByteString.Companion.encodeUtf8
import okio.buffer
import okio.sink
import okio.source

data class EventZipFile(
    private val eventId: Long,
    val name: String,
    val version: Int
) {
    /**
     * Copies the asset at eventArchivesPath/name into this version's file only when that file is
     * absent, so an existing file is never replaced from assets.
     */
    fun openArchiveStream(context: Context, eventArchivesPath: String): InputStream {
        val file = getArchiveFile(context).also { file ->
            if (!file.exists()) {
                context.assets.open("${eventArchivesPath}/${name}")
                    .source()
                    .use { input ->
                        file.sink()
                            .buffer()
                            .use { it.writeAll(input) }
                    }
            }
        }

        return FileInputStream(file)
    }

    fun findOutdated(files: Array<File>?): List<EventZipFile> =
        if (!files.isNullOrEmpty()) {
            // Only the last dash-separated part of a name counts: "h-3" gives 3, while
            // "h-3-unpacked" ends in "unpacked" and is skipped. With version 5, suffixes 3 and 4
            // yield copies at those versions.
            files
                .mapNotNull { file ->
                    file.name.split("-".toRegex()).dropLastWhile { it.isEmpty() }.lastOrNull()?.toIntOrNull()
                }
                .filter { it < version }
                .map { copy(version = it) }
        } else {
            emptyList()
        }

    fun getArchiveFile(context: Context): File =
        File(
            ensureContentDir(context, eventId),
            "${name}-${version}"
        )

    fun getUnpackedDir(context: Context): File =
        File(
            ensureContentDir(context, eventId),
            String.format(Locale.US, "%s-unpacked", getArchiveFile(context).name)
        )

    fun nextVersion(): EventZipFile = copy(version = version + 1)

    fun deleteOutdated(context: Context) {
        // Versions are parsed from every file in the folder, and each lower one removes this
        // name's archive and unpacked folder at that version.
        ensureContentDir(context, eventId)
            .listFiles(AcceptAllFilter())
            .let { findOutdated(it) }
            .forEach {
                it.getArchiveFile(context).deleteRecursively()
                it.getUnpackedDir(context).deleteRecursively()
            }
    }

    override fun toString(): String = "ZipFile(eventId=$eventId, name=$name, version=$version)"

    private class AcceptAllFilter : FilenameFilter {
        // The name is compared with itself, so every file is accepted
        override fun accept(dir: File, name: String): Boolean {
            return name.startsWith(name)
        }
    }

    companion object {
        fun fromUrl(context: Context, eventId: Long, url: String): EventZipFile {
            val dir = ensureContentDir(context, eventId)

            // The SHA-512 hex digest has a fixed length and no dashes, so the trailing version
            // suffix parses cleanly.
            val name = url.encodeUtf8().sha512().hex()
            val prefixedFiles = dir.listFiles(PrefixFilter(name))

            return EventZipFile(
                eventId = eventId,
                name = name,
                version = maxVersion(prefixedFiles)
            )
        }

        /**
         * Gives the highest numeric suffix, or 0 when the array is null, empty or has no numeric
         * suffix; for "h-1" and "h-4" it gives 4.
         */
        fun maxVersion(files: Array<out File>?): Int =
            files?.mapNotNull { file ->
                file.name.split("-".toRegex()).dropLastWhile { it.isEmpty() }.lastOrNull()?.toIntOrNull()
            }
                ?.maxOrNull() ?: 0

        private fun ensureContentDir(context: Context, eventId: Long): File {
            val contentDir = File(
                context.filesDir, String.format(Locale.US, "event-zip-content-%s", eventId)
            )

            // A plain file at this path is deleted so that mkdirs can create the folder.
            if (contentDir.exists() && contentDir.isFile) {
                contentDir.delete()
            }

            if (!contentDir.exists()) {
                contentDir.mkdirs()
            }

            return contentDir
        }
    }

    private class PrefixFilter(private val prefix: String) : FilenameFilter {

        override fun accept(dir: File, name: String): Boolean = name.startsWith(prefix)
    }
}
