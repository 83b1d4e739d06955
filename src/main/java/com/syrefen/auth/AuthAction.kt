/*
 * Models login and logout actions, each tied to an event id and a profile id. The sealed base
 * fixes the set of kinds, and each subclass overrides the base's open properties. Each subclass
 * also supplies its own equals, hashCode and toString, so two actions compare by content and not
 * by identity.
 */
package com.syrefen.auth

sealed class AuthAction(open val eventId: Long, open val profileId: Long) {

    class LoginAction(override val eventId: Long, override val profileId: Long) : AuthAction(eventId, profileId) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The check is for the exact subclass, so a LoginAction never equals a LogoutAction
            // that has the same ids.
            if (other !is LoginAction) return false

            if (eventId != other.eventId) return false
            if (profileId != other.profileId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            // For example, eventId 1 and profileId 2 give 31 * 1 + 2 = 33.
            result = 31 * result + profileId.hashCode()
            return result
        }

        override fun toString(): String {
            return "Login(eventId=$eventId, profileId=$profileId)"
        }
    }

    class LogoutAction(
        override val eventId: Long,
        override val profileId: Long,
        private val silent: Boolean
    ) : AuthAction(eventId, profileId) {

        fun isSilent(): Boolean = silent

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LogoutAction) return false

            if (eventId != other.eventId) return false
            if (profileId != other.profileId) return false
            // Silent and non-silent logouts with the same ids count as different actions.
            if (silent != other.silent) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + profileId.hashCode()
            // Continuing the login example, silent = true gives 33 * 31 + 1 = 1024.
            result = 31 * result + (if (silent) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Logout(eventId=$eventId, profileId=$profileId, silent=$silent)"
        }
    }
}
