package com.syrefen.ui.session.info

import com.syrefen.maps.LocationMapId
import com.syrefen.maps.LocationPin
import com.syrefen.react.ReactConfig
import com.syrefen.ui.session.info.adapter.AttachmentItem

/**
 * Navigation targets reachable from the session info screen.
 */
internal interface SessionInfoRouter {

    fun openLocation(mapUrl: String, mapId: LocationMapId, pin: LocationPin)

    fun openSpeaker(id: Long)

    fun openTag(id: Long)

    /**
     * Opens a link tied to a speaker, using the given map URL.
     */
    fun openSpeakerLink(speakerId: Long, mapUrl: String)

    /**
     * The config comes from SessionInfoRepository.getMeetingStatus.
     */
    fun openMeeting(config: ReactConfig)

    fun openFile(file: AttachmentItem.Link)
}
