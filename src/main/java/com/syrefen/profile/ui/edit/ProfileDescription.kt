/*
 * A SpannableStringBuilder whose equality and hash depend only on the text of the CharSequence it
 * was built from, so spans do not affect comparisons.
 */
package com.syrefen.profile.ui.edit

import android.text.SpannableStringBuilder

class ProfileDescription(private val value: CharSequence) : SpannableStringBuilder(value.toString()) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProfileDescription

        if (value.toString() != other.value.toString()) return false

        return true
    }

    override fun hashCode(): Int {
        return value.toString().hashCode()
    }
}
