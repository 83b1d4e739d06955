package com.syrefen.ui.session.info

import com.syrefen.downloader.FileDownloader
import com.syrefen.react.ReactConfig
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow

/**
 * Data operations behind the session info screen: notes, speakers, downloads, meetings and
 * ratings.
 */
internal interface SessionInfoRepository {

    /**
     * Save session notes.
     */
    fun saveNote(text: String)

    /**
     * Returns an observable with session speakers.
     *
     * @return Session speakers.
     */
    val speakers: Flow<List<AdapterItem>>

    /**
     * Returns a File info by the provided link.
     * @return FileInfo by link if exists.
     */
    suspend fun fetchDownloadResult(link: String): FileDownloader.FileInfo?

    /**
     * Get server status for meeting
     */
    suspend fun getMeetingStatus(meetingId:Long): ReactConfig

    /**
     * Returns the download status of the provided link.
     */
    fun downloadStatus(link: String): Flow<FileDownloader.Status?>

    /**
     * Opens the provided link.
     */
    suspend fun openLink(link: String)

    /**
     * Rate session item
     */
    suspend fun rateSession(sessionId: String, pollId: String)
}
