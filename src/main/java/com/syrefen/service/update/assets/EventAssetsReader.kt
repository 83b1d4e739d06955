package com.syrefen.service.update.assets

import android.content.Context
import app.log.Logger2
import com.syrefen.picasso.ImageDownloader
import com.syrefen.service.update.reader.ReaderInput
import com.syrefen.service.update.reader.ScheduleResult
import com.syrefen.service.update.reader.SpeakersResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * Assets reader that uses [kotlinx.coroutines.CoroutineScope] capabilities.
 *
 * Builds read operations for the assets of an event and runs them.
 *
 * @param context Context passed to the event assets operation.
 * @param downloader Downloader for assets.
 */
class EventAssetsReader(
    private val context: Context,
    private val downloader: ImageDownloader
) {

    /**
     * The downloader is shared by every operation built from one reader.
     */
    private fun buildScheduleOperation(schedule: ScheduleResult) =
        readScheduleAssetsOperation(schedule, downloader)

    private fun buildSpeakersOperation(speakers: SpeakersResult) =
        readSpeakersAssetsOperation(speakers, downloader)

    /**
     * Reads all assets from the [eventData].
     *
     * @param eventData Event storage data that also includes request data.
     */
    suspend fun read(eventData: ReaderInput): Unit = withContext(Dispatchers.IO) {
        // Building read operations from the event data.
        val operations = eventData.data
            .mapNotNull { buildRequiredOperation ->
                when (buildRequiredOperation) {
                    is SpeakersResult -> buildSpeakersOperation(buildRequiredOperation)
                    is ScheduleResult -> buildScheduleOperation(buildRequiredOperation)
                    else -> null
                }
            }
            .plus(
                /* The event assets operation is always added */
                readEventAssetsOperation(context, eventData.request.settings)
            )

        // Each operation lands in exactly one list; every type other than REQUIRED, including
        // OPTIONAL, is treated as optional.
        val (requiredOperations, optionalOperations) =
            operations.partition { it.type == ReadAssetsOperation.Type.REQUIRED }

        /**
         * Launching the required operations asynchronously.
         */
        launch {
            // Any failing required operation cancels its siblings and propagates out of
            // withContext, so read fails.
            requiredOperations.map {
                async { it.operation(this) }
            }.joinAll()
        }

        /**
         * Launching the optional operations.
         *
         * Any failure of these operations will be just logged and forgotten.
         */
        launch {
            // The async children are created inside a supervisor scope, so a failure in one does
            // not reach the parent scope; it is rethrown by awaitAll and handled by this catch.
            runCatching {
                supervisorScope {
                    optionalOperations.map {
                        async { it.operation(this) }
                    }.awaitAll()
                }
            }.onFailure {
                // Cancellation must be rethrown so that cancelling read stops these coroutines
                // instead of logging the cancellation as a load failure.
                if (it is CancellationException) {
                    throw it
                }
                Logger2.info("EventResources", "Unable to load event resource", it)
            }
        }
    }
}
