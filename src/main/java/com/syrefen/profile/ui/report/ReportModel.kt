/*
 * The contract for producing a report file and the FileProvider authority used to share it.
 */
package com.syrefen.profile.ui.report

import java.io.File

internal interface ReportModel {

    val authority: String

    suspend fun exportReport(): File
}
