/*
 * Enter-name model holding the event id and the prefilled last name.
 */
package com.syrefen.auth.entername

import com.syrefen.auth.base.RegModel

class DefaultEnterNameModel(
    eventId: Long,
    override val lastName: CharSequence
) : RegModel(eventId), EnterNameModel
