package com.syrefen.web

import android.content.Context
import android.net.Uri
import com.allenex.syrefen.services.web.EventZipFile
import com.allenex.syrefen.services.web.EventZipRepository
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import files.UriUtils

/**
 * A resolver of an internal format of a web resource to delegate on to `WebView`.
 */
interface WebResourceResolver {

    fun resolve(): Flow<ResolverState>

    class Url(private val resource: WebResource) : WebResourceResolver {
        override fun resolve(): Flow<ResolverState> = flow {
            // Emits a single ready state and completes; there is no loading phase for a plain URL.
            emit(readyState(UriUtils.normalize(Uri.parse(resource.url))))
        }
    }

    class Zip(
        private val context: Context,
        private val loader: EventZipRepository,
        private val eventId: Long,
        private val resource: WebResource
    ) : WebResourceResolver {

        /**
         * Loading emits come from the progress flow; conflate drops intermediate values when the
         * collector is slower, so only the latest progress is mapped. The ready state follows only
         * after the flow completes.
         */
        override fun resolve(): Flow<ResolverState> =
            loader.observeDownload(eventId, resource.url)
                .conflate()
                .map { progressState(it) }
                .onCompletion {
                    // Once loading is over, unpack the archive and point to its index page
                    val zipFile = EventZipFile.fromUrl(context, eventId, resource.url)
                    val directory = zipFile.getUnpackedDir(context)
                    val index = File(directory, "index.html")
                    val indexPath = Uri.fromFile(index)
                    // Unpacking runs before the ready state is emitted, so the index page exists
                    // when the URI is handed on. A failure here ends the flow with that error, and
                    // no ready state is emitted.
                    loader.unpack(zipFile, directory, index)
                    emit(readyState(indexPath))
                }
    }

    class Empty : WebResourceResolver {
        override fun resolve(): Flow<ResolverState> = flow<ResolverState> {
            // The flow fails as soon as it is collected, so callers see the error only on
            // collection.
            throw IllegalArgumentException("Unsupported resource")
        }
    }

    /**
     * A state of resource resolving.
     */
    sealed class ResolverState {

        /**
         * A state of web resource resolving progress.
         *
         * @property progress A progress of the web resource resolving.
         */
        data class Loading(val progress: Float) : ResolverState()

        /**
         * A state, when web resource is ready to use.
         *
         * @property uri An uri to open the web resource.
         */
        data class Ready internal constructor(val uri: Uri) : ResolverState()
    }
}
