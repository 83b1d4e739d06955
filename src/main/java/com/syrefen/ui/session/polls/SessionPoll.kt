/*
 * Immutable poll row model whose equality covers its id, name and status, so list diffing can spot
 * a renamed or re-statused poll as changed content.
 */
package com.syrefen.ui.session.polls

import com.syrefen.polls.data.PollStatus
import com.minyushov.adapter.AdapterItem

class SessionPoll(val id: Long, val name: String, val status: PollStatus) : AdapterItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SessionPoll) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (status != other.status) return false

        return true
    }

    /**
     * Mixes the same three fields that equals compares, with multiplier 31, so equal polls always
     * produce equal hash codes.
     */
    override fun hashCode(): Int =
        31 * (31 * id.hashCode() + name.hashCode()) + status.hashCode()

    override fun toString() = "SessionPoll(id=$id, name=$name, status=$status)"

}
