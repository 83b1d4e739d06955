/*
 * Defines the downloader contract. Callers enqueue a Request, then follow that download by id
 * through observeStatus or through registered StatusCallback listeners, and can cancel it or look
 * up the resulting file's uri and MIME type. Status models each state a download reports: Error
 * and Paused carry a reason, and Running carries byte counts.
 */
package com.syrefen.downloader

import android.net.Uri
import kotlinx.coroutines.flow.Flow
import kotlin.math.roundToInt

interface FileDownloader {

    /**
     * Sealed, so a when over Status can be exhaustive without an else branch.
     */
    sealed class Status {
        object Canceled : Status()
        object Completed : Status()
        data class Error(val reason: ErrorReason) : Status() {

            /**
             * The data-less reasons are objects that override toString to print their own name
             * instead of the default class name and hash.
             */
            sealed class ErrorReason {
                data class HttpError(val code: Int) : ErrorReason()

                object FileError : ErrorReason() {
                    override fun toString() = "FileError"
                }

                object UnhandledHttpCode : ErrorReason() {
                    override fun toString() = "UnhandledHttpCode"
                }

                object HttpDataError : ErrorReason() {
                    override fun toString() = "HttpDataError"
                }

                object TooManyRedirects : ErrorReason() {
                    override fun toString() = "TooManyRedirects"
                }

                object InsufficientSpace : ErrorReason() {
                    override fun toString() = "InsufficientSpace"
                }

                object StorageNotFound : ErrorReason() {
                    override fun toString() = "StorageNotFound"
                }

                object CannotResume : ErrorReason() {
                    override fun toString() = "CannotResume"
                }

                object FileAlreadyExists : ErrorReason() {
                    override fun toString() = "FileAlreadyExists"
                }

                object Unknown : ErrorReason() {
                    override fun toString() = "Unknown"
                }
            }
        }

        data class Paused(val reason: Reason) : Status() {

            enum class Reason {
                WAITING_TO_RETRY,
                WAITING_FOR_NETWORK,
                QUEUED_FOR_WIFI,
                UNKNOWN
            }
        }

        data class Running(val downloadedBytes: Long, val totalBytes: Long) : Status() {
            /**
             * Whole-number percent, or null when totalBytes is zero or negative (size unknown).
             * Example: 512 of 2048 gives 0.25 * 100 = 25, and 1 of 3 gives 33.33, which rounds to
             * 33.
             */
            val percentage = totalBytes
                .takeIf { it > 0 }
                ?.let { (downloadedBytes / totalBytes.toFloat() * 100).roundToInt() }
        }

        /**
         * Idle() with no argument means MISSING_DOWNLOAD_ID.
         */
        data class Idle(val reason: Reason = Reason.MISSING_DOWNLOAD_ID) : Status() {

            enum class Reason {
                MISSING_DOWNLOAD_ID,
                DOWNLOAD_NOT_FOUND
            }
        }
    }

    data class Request(
        val uri: Uri,
        val name: String,
        val headers: Map<String, String> = emptyMap()
    )

    data class File(
        val uri: Uri,
        val mimeType: String?
    )

    interface StatusCallback {

        /**
         * Suspending, so a listener may do asynchronous work per change; id and uri tell which
         * download changed.
         */
        suspend fun onStatusChanged(id: String, uri: String, status: Status)
    }

    fun enqueue(request: Request)

    fun cancel(id: String)

    fun observeStatus(id: String): Flow<Status>

    fun addListener(statusCallback: StatusCallback)

    fun removeListener(statusCallback: StatusCallback)

    /**
     * Nullable result; callers must handle the case where no File is returned for the id.
     */
    fun getFileInfo(id: String): File?

}
