package com.syrefen.api

import kotlinx.coroutines.flow.Flow
import java.io.File

/**
 * Upload, download and metadata calls for files.
 */
interface FilesApi {

    suspend fun uploadFile(id: String, file: File): String

    suspend fun downloadFile(fileId: String, authToken: String): File

    /**
     * Not suspend: returns a Flow of Float progress values.
     */
    fun getDownloadProgress(eventId: String, token: String): Flow<Float>

    suspend fun getFileMetadata(eventId: String): Map<String, List<String>>

}
