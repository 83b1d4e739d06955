/*
 * Inflates a button layout from a ProfileEditEvent, sets its text from messageRes and reports
 * clicks with the same event.
 */
package com.syrefen.profile.ui.edit.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syrefen.profile.ui.edit.ProfileEditEvent

fun createButton(
        parent: ViewGroup,
        button: ProfileEditEvent,
        clickAction: (ProfileEditEvent) -> Unit
): View = LayoutInflater.from(parent.context).inflate(button.titleRes, parent, false)
        .apply {
            // Smart-casts the root for setText below; throws ClassCastException if the inflated
            // root is not a TextView.
            this as TextView
            setText(button.messageRes)
            setOnClickListener { clickAction(button) }
        }
