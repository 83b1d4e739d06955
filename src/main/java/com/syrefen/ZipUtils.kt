package com.syrefen

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Extracts every entry under outputDir. On any failure, including a rejected entry, the whole
 * outputDir is deleted and nothing is thrown, so callers see only a missing directory.
 */
fun InputStream.unzip(outputDir: File) {
    try {
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }
        ZipInputStream(buffered()).use { zipIn ->
            val outputRoot = outputDir.canonicalFile
            // Walks entries in archive order until nextEntry returns null, so an empty archive
            // leaves just the created directory.
            var zipEntry = zipIn.nextEntry
            while (zipEntry != null) {
                val newFile = File(outputDir, zipEntry.name)
                // reject entries that would be extracted outside of the destination dir
                if (!newFile.canonicalFile.startsWith(outputRoot)) {
                    throw IOException("Entry is outside of the target dir: ${zipEntry.name}")
                }
                // Directory entries create their folder. File entries overwrite any existing file
                // of the same name.
                if (zipEntry.isDirectory) {
                    newFile.mkdirs()
                } else {
                    newFile.parentFile?.mkdirs()
                    val output = BufferedOutputStream(FileOutputStream(newFile))
                    // Copying from zipIn reads only the current entry's bytes, not the rest of the
                    // archive.
                    output.use { out -> zipIn.copyTo(out) }
                }
                zipIn.closeEntry()
                zipEntry = zipIn.nextEntry
            }
        }
    } catch (throwable: Throwable) {
        // if any errors occurred while extracting - remove destination dir
        outputDir.deleteRecursively()
    }
}

/**
 * Writes each file as a flat entry named by its file name only. Two inputs with the same name
 * produce duplicate entries, and putNextEntry throws on that.
 */
@Throws(IOException::class)
fun Array<out File>.zip(outputPath: String) {
    // With no files, nothing is written and any existing archive at outputPath is kept.
    if (isEmpty()) {
        return
    }

    // check if an archive already exists at output path and delete it
    val outputFile = File(outputPath)
    if (outputFile.exists()) {
        outputFile.delete()
    }

    // create archive, zip each file and close the archive once done
    ZipOutputStream(BufferedOutputStream(FileOutputStream(outputFile))).use { zipOut ->
        forEach { file ->
            // add file to the archive
            zipOut.putNextEntry(ZipEntry(file.name))
            // get file bytes and write them to the archive
            FileInputStream(file).buffered().use { it.copyTo(zipOut) }
            zipOut.closeEntry()
        }
    }
}
