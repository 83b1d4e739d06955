/*
 * Declares calls on remote paths: image upload, download to a local path (as a File or a Flow of
 * Float progress) and header lookup.
 */
package com.syrefen.api

import kotlinx.coroutines.flow.Flow
import java.io.File

interface FilesApi {

    suspend fun sendImage(remotePath: String, file: File): String

    suspend fun getFile(remotePath: String, localPath: String): File

    fun getFileProgress(remotePath: String, localPath: String): Flow<Float>

    suspend fun getHeaders(path: String): Map<String, List<String>>

}
