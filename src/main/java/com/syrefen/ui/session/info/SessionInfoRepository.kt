package com.syrefen.ui.session.info

import com.syrefen.downloader.FileDownloader
import com.syrefen.react.ReactConfig
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow

/**
 * Data operations behind the session info screen: notes, speakers, downloads, meetings and
 * ratings.
 */
interface SessionInfoRepository {

    /**
     * Save session notes.
     */
    fun saveNote(text: String)

    /**
     * Returns an observable with the rows of the session info.
     */
    fun observeItems(): Flow<List<AdapterItem>>

    /**
     * Returns a File info by the provided link.
     * @return FileInfo by link if exists.
     */
    suspend fun fetchDownloadResult(link: String): FileDownloader.File?

    /**
     * The React config of the session's rating poll.
     */
    suspend fun getRatingPoll(pollId: Long): ReactConfig

    /**
     * Returns the download status of the provided link.
     */
    fun observeDownloadStatus(link: String): Flow<FileDownloader.Status>

    /**
     * Cancels the download of the provided link.
     */
    suspend fun cancelDownload(link: String)

    /**
     * Starts downloading the provided link under the given name.
     */
    suspend fun startDownload(link: String, name: String)
}
