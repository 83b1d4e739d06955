/*
 * Makes sure a directory exists; the final isDirectory also counts a directory made in the
 * meantime, for which mkdirs returns false.
 */
package com.syrefen

import java.io.File

object FileUtils {

    /** Makes the directory and its parents; true when the directory exists afterwards. */
    fun createDirectories(dir: File): Boolean = dir.isDirectory || dir.mkdirs() || dir.isDirectory
}
