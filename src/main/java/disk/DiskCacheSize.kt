/*
 * Sizes a disk cache from the total capacity of the file system that holds a directory, clamped to
 * fixed bounds.
 */
package disk

import android.os.StatFs
import java.io.File

private const val MIN_DISK_CACHE_SIZE = 5L * 1024 * 1024
private const val MAX_DISK_CACHE_SIZE = 50L * 1024 * 1024

/**
 * The size of a disk cache in dir: 2% of the space of its file system, kept between 5 and 50 MB;
 * 5 MB when the file system cannot be read.
 */
fun calculateDiskCacheSize(dir: File): Long {
    val size = try {
        val stats = StatFs(dir.absolutePath)
        // Dividing the total capacity by 50 gives 2%: a 200 MB file system yields 4 MB, which
        // coerceIn then raises to 5 MB.
        stats.blockCountLong * stats.blockSizeLong / 50
    } catch (ignored: IllegalArgumentException) {
        MIN_DISK_CACHE_SIZE
    }
    return size.coerceIn(MIN_DISK_CACHE_SIZE, MAX_DISK_CACHE_SIZE)
}
