/*
 * Lets a navigation key decide whether its cached view is rebuilt when requested again, through a
 * parcelable policy with three fixed behaviours.
 */
package com.syrefen.flow

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

interface ConditionalViewKey : ViewKey {
    val recreatePolicy: RecreatePolicy

    sealed class RecreatePolicy : Parcelable {
        abstract fun shouldRecreate(): Boolean
        open fun reset() { }

        /**
         * Recreates once: it starts true and reset flips it to false, so only the first check
         * answers true; as a constructor var, its current value is what gets parcelled.
         */
        @Parcelize
        private data class Once(
            private var shouldRecreate: Boolean
        ) : RecreatePolicy() {
            override fun shouldRecreate(): Boolean = shouldRecreate
            override fun reset() {
                shouldRecreate = false
            }
        }

        @Parcelize
        private data class Always(
            private val shouldRecreate: Boolean
        ) : RecreatePolicy() {
            override fun shouldRecreate(): Boolean = shouldRecreate
        }

        @Parcelize
        private data class Never(
            private val shouldRecreate: Boolean
        ) : RecreatePolicy() {
            override fun shouldRecreate(): Boolean = shouldRecreate
        }

        companion object {
            fun once(): RecreatePolicy = Once(true)
            fun always(): RecreatePolicy = Always(true)
            fun never(): RecreatePolicy = Never(false)
        }
    }
}
