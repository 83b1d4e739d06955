/*
 * Subclasses FileProvider without changes, giving the report files their own provider class.
 */
package com.syrefen.profile.ui.report

import androidx.core.content.FileProvider

internal class ProfileReportProvider : FileProvider()
