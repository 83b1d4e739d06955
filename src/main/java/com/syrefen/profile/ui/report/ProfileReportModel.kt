package com.syrefen.profile.ui.report

import android.content.Context
import com.syrefen.api.UserProfileApi
import com.syrefen.events.EventNameSource
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.NoSuchElementException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Builds the report file for one profile, using the injected UserProfileApi and EventNameSource.
 */
internal class ProfileReportModel(private val context: Context, private val profileId: Long): ReportModel, KoinComponent {

    private val apiField by inject<UserProfileApi>()
    private val tokenProviderField by inject<EventNameSource>()

    private val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)

    override val authority = "${context.packageName}.profile"

    /**
     * Runs on the IO dispatcher, so callers may invoke it from any thread. Throws
     * NoSuchElementException when loadToken returns null for this profile.
     */
    override suspend fun exportReport() = withContext(Dispatchers.IO)
    {
        val apiToken = tokenProviderField.loadToken(profileId)
            ?: throw NoSuchElementException("API token is missing")

        // The name carries only the day, so a second export on the same day targets the same file.
        val fileName = "MyProfileReport_" + dateFormat.format(Date()) +".json"
        val targetDir = File(context.filesDir, "report")
        val file = File(targetDir, fileName)
        // The file is passed to apiField together with the token; it is returned once this call
        // completes.
        apiField.requestProfileData(apiToken, file)
        return@withContext file
    }
}
