/*
 * Collects device facts for feedback reports: emulator and root heuristics, data-partition sizes
 * as formatted GB strings, and RAM in bytes. Total RAM comes from readProperty finding the
 * MemTotal line in /proc/meminfo and parseSizeValue scaling its number by the unit. Missing or
 * unexpected input gives 0 instead of throwing.
 */
package com.syrefen.feedback

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import androidx.core.content.ContextCompat
import app.log.Logger2
import java.io.File
import java.util.Locale

/**
 * Matched exactly against the text before a line's first colon.
 */
private const val MEM_TOTAL_PREFIX = "MemTotal"

/**
 * Checks if device is rooted
 */
fun isRooted(context: Context) = (!isEmulator(context)
    && ((Build.TAGS ?: "").contains("test-keys") || File("/system/xbin/su").exists()))
    || File("/system/app/Superuser.apk").exists()

/**
 * Checks if device is emulator
 */
@SuppressLint("HardwareIds")
fun isEmulator(context: Context): Boolean {
    // Any one check is enough; a null ANDROID_ID alone counts as an emulator.
    return Build.PRODUCT == "sdk"
        || Build.PRODUCT == "google_sdk"
        || (Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) == null)
}

/**
 * Returns free disk space, GB
 */
fun getFreeDiskSpaceGb(): String {
    // Measures the partition that holds the data directory.
    val externalStat = StatFs(Environment.getDataDirectory().path)
    val externalBlockSize = externalStat.blockSizeLong
    val externalAvailableBlocks = externalStat.availableBlocksLong
    // The byte product stays Long until it is divided by a Float. For example, 1,000,000 blocks of
    // 4096 bytes give about 3.81, printed with the default locale's decimal separator.
    return "%.2f".format(Locale.getDefault(), externalAvailableBlocks * externalBlockSize / (1024f * 1024 * 1024))
}

/**
 * Returns total disk space, GB
 */
fun getTotalDiskSpaceGb(): String {
    val externalStat = StatFs(Environment.getDataDirectory().path)
    val externalBlockSize = externalStat.blockSizeLong
    val externalBlockCount = externalStat.blockCountLong
    return "%.2f".format(Locale.getDefault(), externalBlockCount * externalBlockSize / (1024f * 1024 * 1024))
}

/**
 * Returns available RAM, bytes
 */
fun getAvailableRamBytes(context: Context): Long {
    val memoryInfo = ActivityManager.MemoryInfo()
    val activityService = ContextCompat.getSystemService(context, ActivityManager::class.java)
    // With no service, availMem keeps its default of 0.
    activityService?.getMemoryInfo(memoryInfo)
    return memoryInfo.availMem
}

/**
 * Returns total RAM, bytes
 */
fun getTotalRamBytes(): Long {
    // Uppercasing lets the kernel's kB match the KB branch.
    val value = readProperty(File("/proc/meminfo"), MEM_TOTAL_PREFIX)?.uppercase(Locale.US)
    return try {
        when {
            value == null -> 0
            // For example, 'MemTotal: 3891524 kB' gives 3891524 × 1024 = 3,984,920,576 bytes.
            value.endsWith("KB") -> parseSizeValue(value, "KB", 1024)
            value.endsWith("MB") -> parseSizeValue(value, "MB", 1024 * 1024)
            value.endsWith("GB") -> parseSizeValue(value, "GB", 1024 * 1024 * 1024)
            else -> {
                Logger2.verbose("Feedback", "Unexpected meminfo format while computing RAM: $value")
                0
            }
        }
    } catch (e: NumberFormatException) {
        // Reached when the text before the unit is not a plain integer.
        Logger2.verbose("Feedback", "Unexpected meminfo format while computing RAM: $value")
        0
    }
}

private fun readProperty(file: File, property: String): String? {
    val colonRegex = "\\s*:\\s*".toRegex()
    if (file.exists()) {
        try {
            file.useLines { lines ->
                lines.forEach {
                    // limit 2 keeps any later colons inside the value.
                    val data = it.split(colonRegex, limit = 2)
                    if (data.size > 1 && data[0] == property) {
                        // This returns from readProperty itself out of the inline lambda, and
                        // useLines still closes the file.
                        return data[1]
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.warn("Feedback", "Error parsing $file", e)
        }
    }

    return null
}

private fun parseSizeValue(value: String, valueSuffix: String, sizeMultiplier: Int): Long {
    // The Int multiplier widens to Long, so even the GB factor does not overflow.
    return value.substringBefore(valueSuffix)
        .trim()
        .toLong() * sizeMultiplier
}
