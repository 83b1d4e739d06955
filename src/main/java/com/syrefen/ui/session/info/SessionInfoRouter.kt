package com.syrefen.ui.session.info

import com.syrefen.maps.LocationMapId
import com.syrefen.maps.LocationPin
import com.syrefen.react.ReactConfig
import com.syrefen.ui.session.info.adapter.AttachmentItem

/**
 * Navigation targets reachable from the session info screen.
 */
interface SessionInfoRouter {

    fun openMap(title: String, mapId: LocationMapId?, pin: LocationPin?)

    /**
     * The sessions held in a location.
     */
    fun openLocation(id: Long)

    /**
     * The sessions of a tag.
     */
    fun openTag(id: Long)

    fun openSpeaker(speakerId: Long, name: String)

    /**
     * The config comes from SessionInfoRepository.getRatingPoll.
     */
    fun openRatingPoll(config: ReactConfig)

    fun openLink(file: AttachmentItem.Link)
}
