package com.allenex.syrefen.services.web

import java.io.File
import kotlinx.coroutines.flow.Flow

interface EventZipRepository {

    /**
     * Unpacks the given archive file into the given directory.
     */
    suspend fun unpack(eventZipFile: EventZipFile, archiveFile: File, unpackedDir: File)

    /**
     * Emits download progress as a float for the archive at this URL of the event.
     */
    fun observeDownload(eventId: Long, url: String): Flow<Float>

    /**
     * Downloads the archive at this URL of the event when the stored one is missing or outdated.
     */
    suspend fun download(eventId: Long, url: String)
}
