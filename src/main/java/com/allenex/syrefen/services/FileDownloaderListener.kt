/*
 * Turns download status callbacks into user-facing toasts for downloads this listener saw start.
 * Running or Paused adds the id to a mutex-guarded set. Completed, Error, Canceled and Idle remove
 * it. Only a removal that found the id leads to a toast, so a result for an id never seen as
 * Running or Paused stays silent.
 */
package com.allenex.syrefen.services

import android.content.Context
import android.widget.Toast
import com.syrefen.downloader.FileDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.nashestvie.custom.R

class FileDownloaderListener(
    private val context: Context,
) : FileDownloader.StatusCallback {

  /**
   * A coroutine Mutex lets the suspend callback guard the set without blocking a thread.
   */
  private val mutex = Mutex()
  // Ids of downloads seen as active; a toast is shown only for ids still tracked here
  private val downloadingNames = mutableSetOf<String>()

  override suspend fun onStatusChanged(
      id: String,
      name: String,
      status: FileDownloader.Status,
  ) {
    // Running and Paused mark the id as tracked; adding an id already present changes nothing.
    when (status) {
      is FileDownloader.Status.Running,
      is FileDownloader.Status.Paused,
        -> mutex.withLock { downloadingNames.add(id) }

      is FileDownloader.Status.Completed -> {
        // withLock returns whether the id was present, and the lock is released before switching
        // to the main dispatcher.
        mutex.withLock {
          downloadingNames.remove(id)
        }.also { removed ->
          if (removed) {
            // Toasts must be created on the main thread, so only this block runs on
            // Dispatchers.Main.
            withContext(Dispatchers.Main) {
              Toast.makeText(
                  context,
                  context.getString(R.string.file_downloader_success_format, name.orEmpty()),
                  Toast.LENGTH_LONG,
              ).show()
            }
          }
        }
      }

      is FileDownloader.Status.Error -> {
        val remove = mutex.withLock { downloadingNames.remove(id) }
        // An untracked id, or a second Error for the same id, returns here without a toast.
        if (!remove) return
        val errorReason = status.reason
        withContext(Dispatchers.Main) {
          // The three HTTP-related reasons share one network message, and FileError shares the
          // storage message with StorageNotFound. Any unlisted reason falls back to error_api. For
          // example, InsufficientSpace puts the no-space text in as the second format argument.
          val errorReasonRes = when (errorReason) {
            FileDownloader.Status.Error.ErrorReason.HttpDataError -> R.string.error_network
            FileDownloader.Status.Error.ErrorReason.TooManyRedirects -> R.string.error_network
            FileDownloader.Status.Error.ErrorReason.UnhandledHttpCode -> R.string.error_network
            FileDownloader.Status.Error.ErrorReason.InsufficientSpace -> R.string.file_downloader_error_reason_no_space
            FileDownloader.Status.Error.ErrorReason.FileAlreadyExists -> R.string.file_downloader_error_reason_already_exists
            FileDownloader.Status.Error.ErrorReason.StorageNotFound -> R.string.file_downloader_error_reason_storage
            FileDownloader.Status.Error.ErrorReason.FileError -> R.string.file_downloader_error_reason_storage
            else -> R.string.error_api
          }
          Toast.makeText(
              context,
              context.getString(
                  R.string.file_downloader_error_format,
                  name.orEmpty(),
                  context.getString(errorReasonRes),
              ),
              Toast.LENGTH_LONG,
          ).show()
        }
      }

      is FileDownloader.Status.Canceled,
      is FileDownloader.Status.Idle -> mutex.withLock { downloadingNames.remove(id) }

      else -> {}
    }
  }
}
