package com.allenex.android.linkedin.auth

/**
 * A set of requested LinkedIn permission scopes.
 * Only scopes listed in [KNOWN_SCOPES] are passed on.
 */
class Scope(vararg scopes: String) {
    companion object {
        private val KNOWN_SCOPES = arrayOf(
            "r_liteprofile",
            "r_basicprofile",
            "r_fullprofile",
            "r_emailaddress",
            "r_contactinfo",
            "rw_company_admin",
            "w_share"
        )
    }

    /**
     * Duplicates collapse here, so each scope appears at most once in toString.
     */
    private val scopes = scopes.toSet()

    /**
     * Check if the scope is one of [KNOWN_SCOPES].
     * @return **true** if scopes is a known scope, **false** otherwise
     */
    private fun isKnownScope(scope: String) = KNOWN_SCOPES.contains(scope)

    /**
     * Returns the known scopes as a list of space separated values
     */
    override fun toString() = scopes.filter { isKnownScope(it) }.joinToString(" ")
}
