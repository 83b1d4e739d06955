/*
 * Describes the buttons of the event details UI as a sealed set of three kinds, each fixing a
 * ButtonStyle value and a highlight flag.
 */
package com.syrefen.multievent.ui.details

import com.syrefen.multievent.ButtonStyle

sealed class EventButton(
    val title: String,
    val style: Int,
    val highlighted: Boolean = false
) {

    /**
     * Only this kind sets highlighted to true, and it shares the PRIMARY style with PrimaryButton.
     */
    class HighlightedButton(title: String) : EventButton(title, ButtonStyle.PRIMARY, true)

    class PrimaryButton(title: String) : EventButton(title, ButtonStyle.PRIMARY)

    class SecondaryButton(title: String) : EventButton(title, ButtonStyle.SECONDARY)

}
