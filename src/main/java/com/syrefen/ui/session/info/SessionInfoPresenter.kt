/*
 * Turns clicks on a session's attachments, speakers, tags, locations and rating polls into
 * repository calls, router navigation or view messages. attach binds the view and streams
 * repository items into it on a scope whose child coroutines detach cancels. A file click reads
 * the current download status once, then opens a finished file, asks for storage permission, or
 * starts the download. A file waiting on permission is held in pendingAttachment until
 * onStoragePermissionGranted replays or drops it.
 */
package com.syrefen.ui.session.info

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import app.contextutil.openUrl
import app.contextutil.startChooser
import app.log.Logger2 as Logger
import com.syrefen.CoroutineScopes
import com.syrefen.attendees.joinNames
import com.syrefen.downloader.FileDownloader.Status
import com.syrefen.maps.LocationMapId
import com.syrefen.maps.LocationPin
import com.syrefen.ui.session.info.adapter.AttachmentItem
import com.syrefen.ui.session.info.adapter.LocationItem
import com.syrefen.ui.session.info.adapter.SpeakerItem
import com.syrefen.ui.session.info.adapter.TagItem
import res.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SessionInfoPresenter(
    private val context: Context,
    private val model: SessionInfoRepository,
    private val router: SessionInfoRouter
) : SessionInfoPresenterContract {

    /**
     * Shared by item collection and every click coroutine; detach cancels only its children, so
     * the scope stays usable for a later attach.
     */
    private val scope = CoroutineScopes.createScope()
    /**
     * Null after detach; every use goes through view?, so messages produced after detach are
     * dropped.
     */
    private var view: SessionInfoViewContract? = null
    /**
     * Holds at most one file waiting on permission; a second request overwrites the first.
     */
    private var pendingAttachment: AttachmentItem? = null

    override fun attach(view: SessionInfoViewContract) {
        this.view = view
        // The lambda uses the parameter, not this.view, so collection keeps calling that view
        // until detach cancels it.
        model.observeItems().onEach { view.showItems(it) }.launchIn(scope)
    }

    override fun onLinkClicked(attachment: AttachmentItem) {
        if (attachment !is AttachmentItem.File) return
        scope.launch {
            // first() takes a single snapshot of the status rather than following later changes.
            val status = model.observeDownloadStatus(attachment.url).first()
            // Only a pending or running download can be cancelled
            if (status is Status.Running) {
                model.cancelDownload(attachment.url)
                return@launch
            }
        }
    }

    override fun onAttachmentClicked(attachment: AttachmentItem) {
        // Links never reach the download path: external ones go to the system URL opener, the rest
        // through the router.
        if (attachment is AttachmentItem.Link) {

            if (attachment.isExternal()) {
                context.openUrl(Uri.parse(attachment.url))
            } else {
                router.openLink(attachment)
            }

            return
        }

        if (attachment !is AttachmentItem.File) {
            return
        }

        // An empty url shows an error and never reaches the repository.
        if (attachment.url.isEmpty()) {
            view?.showMessage(context.getString(R.string.error_api))
            return
        }

        scope.launch {
            val status = model.observeDownloadStatus(attachment.url).first()

            // A running or paused download already exists, so the click starts nothing new.
            if (status is Status.Running) {
                return@launch
            }

            if (status is Status.Paused) {
                return@launch
            }

            // A non-null result means the file is already on disk and is opened by its MIME type.
            val file = model.fetchDownloadResult(attachment.url)

            if (file != null) {
                context.startChooser(file.uri, file.mimeType)
                return@launch
            }

            // Before Android 10 writing the download needs the storage permission
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
            ) {

                // Stored before asking so the permission callback can resume this file.
                pendingAttachment = attachment
                view?.requestStoragePermission()
                return@launch
            }

            try {
                model.startDownload(attachment.url, attachment.name)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.info("Session", "Unable to download an attachment", e)
                view?.showMessage(context.getString(R.string.error_api))
            }
        }
    }

    /**
     * Only exposes the status flow; starting a download happens in onAttachmentClicked.
     */
    override fun downloadFile(attachment: AttachmentItem.File): Flow<Status> {
        return model.observeDownloadStatus(attachment.url)
    }

    override fun onSpeakerClicked(speaker: SpeakerItem) {
        val name = joinNames(speaker.speaker.firstName, speaker.speaker.lastName)
        model.saveNote(name)
        router.openSpeaker(speaker.speaker.id, name)
    }

    override fun onTagClicked(tag: TagItem) {
        router.openTag(tag.tag.serverId)
    }

    override fun onLocationClicked(location: LocationItem) {

        // With neither id the location screen opens; otherwise the map gets whichever ids exist,
        // e.g. mapId 5 and no pin gives openMap(name, LocationMapId(5), null).
        if (location.location.mapId == null && location.location.pinId == null) {
            router.openLocation(location.location.serverId)
        } else {
            router.openMap(
                location.location.name,
                location.location.mapId?.let { LocationMapId(it) },
                location.location.pinId?.let { LocationPin(it, location.location.pinType!!) }
            )
        }
    }

    override fun onMeetingClicked(pollId: Long) {
        scope.launch {
            val poll = try {
                model.getRatingPoll(pollId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.warn("Session", "Unable to open rating poll", e)
                return@launch
            }
            router.openRatingPoll(poll)
        }
    }

    override fun onStoragePermissionGranted(isGranted: Boolean) {

        val attachment = pendingAttachment ?: return
        // Cleared before branching so a repeated callback cannot replay the same file.
        pendingAttachment = null

        if (!isGranted) {
            view?.showMessage(context.getString(R.string.error_storage_permission))
        } else {
            // The replay re-reads the status, so a file downloaded meanwhile is simply opened.
            onAttachmentClicked(attachment)
        }
    }

    override fun detach() {
        view = null
        scope.coroutineContext.cancelChildren()
    }
}
