/*
 * Builds a feedback bundle off the main thread and hands it to an email app. send first writes a
 * logs archive and a JSON info file into a feedback folder under the first external cache
 * directory. It then switches to the main thread to launch the mail intent with those files
 * attached. Failures surface as the nested Exception, whose error is feedbackMessageId when
 * preparing files fails and feedbackTitleId when launching mail fails.
 */
package com.syrefen.feedback

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.contextutil.versionWithCode
import display.defaultDisplaySize
import com.syrefen.logger.file.FileLogger
import com.google.gson.stream.JsonWriter
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.NetworkTypeResolver

internal class FeedbackSender(
    private val logger: FileLogger,
    private val properties: Map<String, String>
) {

    suspend fun send(context: Context, feedback: Feedback) = withContext(Dispatchers.IO) {
        val files = try {
            val log = createLogsArchive(context)
            val info = writeInfoFile(context)
            // The archive is attached only if it exists afterward; the info file is always
            // attached.
            listOfNotNull(log.takeIf { it.exists() }, info).toTypedArray()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw error
        } catch (error: Throwable) {
            throw Exception(FeedbackResIds.feedbackMessageId, error)
        }

        try {
            // The activity is launched on the main thread. getUriForFile throws unless a provider
            // is registered under this authority, and that failure is wrapped below.
            withContext(Dispatchers.Main) {
                context.sendFeedbackEmail(feedback.address, feedback.subject, "${context.packageName}.feedback", *files)
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            throw Exception(FeedbackResIds.feedbackTitleId, error)
        }
    }

    private fun getFeedbackDir(context: Context): File {
        // A missing volume or an empty array stops the send with the file-preparation error.
        val contextCacheDir = context.externalCacheDirs.firstOrNull() ?: throw Exception(FeedbackResIds.feedbackMessageId)
        val feedbackDir = File(contextCacheDir, "feedback")
        feedbackDir.mkdirs()
        return feedbackDir
    }

    private fun createLogsArchive(context: Context): File {
        val archiveFile = File(getFeedbackDir(context), "logs.zip")
        logger.clearLogs(archiveFile)

        return archiveFile
    }

    private fun writeInfoFile(context: Context): File {
        val dir = getFeedbackDir(context)
        val file = File(dir, "info.txt")

        // file.writer() truncates any previous info.txt, and use closes the JsonWriter and with it
        // the writer.
        file.writer()
            .buffered()
            .let(::JsonWriter)
            .use {
                it.beginObject()
                val dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault())
                it.name("date").value(dateFormat.format(Date()))
                it.name("packageName").value(context.packageName)
                it.name("appVersion").value(context.versionWithCode)
                it.name("androidVersion").value(Build.VERSION.RELEASE)
                it.name("androidBuildId").value(Build.DISPLAY)
                // Integer division gives whole MB; for example, 3,984,920,576 bytes becomes 3800
                // MB.
                it.name("ramTotal").value("${getTotalRamBytes() / 1024 / 1024} MB")
                it.name("ramFree").value("${getAvailableRamBytes(context) / 1024 / 1024} MB")
                it.name("diskTotal").value("${getTotalDiskSpaceGb()} GB")
                it.name("diskFree").value("${getFreeDiskSpaceGb()} GB")
                it.name("deviceModel").value("${Build.MANUFACTURER} ${Build.MODEL}")
                it.name("hardware").value(Build.HARDWARE)
                it.name("isRooted").value(isRooted(context).toString())
                it.name("hasNetwork").value(NetworkTypeResolver.isNetworkAvailable(ContextCompat.getSystemService(context, ConnectivityManager::class.java)).toString())

                val screenSize = context.defaultDisplaySize
                it.name("screenSize").value("${screenSize.width} x ${screenSize.height}")
                it.name("locale").value(Locale.getDefault().toString())

                // Caller-supplied entries follow the built-in keys. JsonWriter does not check
                // names, so a repeated key is written twice.
                properties.forEach { (key, value) -> it.name(key).value(value) }
                it.endObject()
            }

        return file
    }

    /**
     * error holds the FeedbackResIds value for the stage that failed.
     */
    class Exception(val error: Int, cause: Throwable? = null) : kotlin.Exception(cause)
}
