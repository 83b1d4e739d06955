/*
 * Builds a ScheduleSpeaker from six values given in column order, so it can serve as the
 * six-argument function a speaker row mapper expects.
 */
package com.syrefen.db.coredb

import com.syrefen.db.ScheduleSpeaker

/**
 * Factory for Speaker
 */
internal object ScheduleSpeakerFactory : Function6<Long, String?, String?, String?, String?, Long, ScheduleSpeaker> {
  override fun invoke(
    id: Long,
    firstName: String?,
    lastName: String?,
    company: String?,
    thumbnail: String?,
    sessionId: Long
  ): ScheduleSpeaker {
    return ScheduleSpeaker(
        id,
        firstName,
        lastName,
        company,
        thumbnail,
        sessionId
    )
  }
}
