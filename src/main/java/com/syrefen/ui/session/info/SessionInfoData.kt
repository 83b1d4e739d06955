/*
 * Holds everything loaded for one session's info screen: the session details, its related
 * speakers, attachments, locations and tags, meeting statuses keyed by a Long id, and an optional
 * rating.
 */
package com.syrefen.ui.session.info

import com.syrefen.db.SessionDetails
import com.syrefen.db.SessionDetailsAttachment
import com.syrefen.db.SessionDetailsLocation
import com.syrefen.db.SessionDetailsSpeaker
import com.syrefen.db.SessionDetailsTag
import com.syrefen.meetings.MeetingStatus
import com.syrefen.polls.db.SessionRatingItem

/**
 * The rating is nullable, so it can be absent, and every other field is always present, with lists
 * that may be empty.
 */
data class SessionInfoData(
    val session: SessionDetails,
    val speakers: List<SessionDetailsSpeaker>,
    val attachments: List<SessionDetailsAttachment>,
    val locations: List<SessionDetailsLocation>,
    val tags: List<SessionDetailsTag>,
    val meetings: Map<Long, MeetingStatus>,
    val rating: SessionRatingItem?
)
