package com.syrefen.ui.session.info

import com.syrefen.downloader.FileDownloader
import com.syrefen.ui.session.info.adapter.AttachmentItem
import com.syrefen.ui.session.info.adapter.LocationItem
import com.syrefen.ui.session.info.adapter.SpeakerItem
import com.syrefen.ui.session.info.adapter.TagItem
import kotlinx.coroutines.flow.Flow

/**
 * Receives the user actions from SessionInfoView and drives it through SessionInfoViewContract
 * between attach and detach.
 */
interface SessionInfoPresenterContract {

    /**
     * Applies the provided view.
     * @param view A view to operate with.
     */
    fun attach(view: SessionInfoViewContract)

    /**
     * Detaches the applied view.
     */
    fun detach()

    /**
     * Downloads the attachment file.
     */
    fun downloadFile(item: AttachmentItem.File): Flow<FileDownloader.Status>

    /**
     * The view passes the rating item's pollId here.
     */
    fun onMeetingClicked(meetingId: Long)

    fun onTagClicked(item: TagItem)

    fun onLocationClicked(item: LocationItem)

    fun onLinkClicked(item: AttachmentItem)

    fun onSpeakerClicked(item: SpeakerItem)

    fun onAttachmentClicked(item: AttachmentItem)

    /**
     * Called with the outcome of the storage permission request started by
     * requestStoragePermission.
     */
    fun onStoragePermissionGranted(isGranted: Boolean)
}
