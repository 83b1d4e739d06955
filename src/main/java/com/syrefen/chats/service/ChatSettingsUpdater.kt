/*
 * Fetches the public chat settings from the API once and stores them, with the work placed inside
 * the runner's runExclusive block. A fetch happens only while the repository holds no settings
 * version. One repository transaction saves just the maximum upload size setting, deletes rooms
 * keyed by the removed settings, and stores a version stamped with the current time. That stored
 * version is what stops later calls from fetching again.
 */
package com.syrefen.chats.service

import chat.ChatClient.ChatApi
import com.syrefen.ControlledRunner
import com.syrefen.chats.data.ChatRepository
import com.syrefen.chats.data.ChatSetting
import com.syrefen.chats.data.ChatSettingsVersion
import app.log.Logger2
import java.util.concurrent.CancellationException

class ChatSettingsUpdater(
        private val api: ChatApi,
        private val settingsDao: ChatRepository
) {
    private val runner = ControlledRunner<Unit>()

    suspend fun updateSettings() {
        runner.runExclusive {
            try {
                // Settings are fetched only while no version is stored yet
                if (settingsDao.getVersion() == null) {
                    val settings = api.getPublicSettings()
                    settingsDao.transaction {
                        // Only the maximum upload file size is kept
                        val configuration = settings.updated
                                .filter { it.key == "FileUpload_MaxFileSize" }
                                .map { ChatSetting(it.key, it.value) }
                        settingsDao.saveSettings(configuration)
                        settingsDao.deleteRooms(settings.removed.keys)
                        // Because the version is written last, a failure in the earlier steps
                        // leaves no version, and the next call fetches again.
                        settingsDao.update(ChatSettingsVersion(version = System.currentTimeMillis()))
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine still stops; any other failure is only
                // logged, and the call returns normally.
                throw e
            } catch (e: Throwable) {
                Logger2.verbose("Chat", "Unable to update chat settings: ${e.message}")
            }
        }
    }
}
