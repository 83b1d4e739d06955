/*
 * Defines the closed set of menu entries. Component entries carry an event component, their own id
 * and a badge flag. Attendee-info and exit entries use fixed ids. Each variant overrides the
 * shared fields, so adapters can read any entry the same way.
 */
package app.menu

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.syrefen.api.content.entities.EventComponent
import model.IdentifiableItem

sealed class MenuItem2(
    override val id: String,
    open val title: String,
    open val icon: Drawable,
    @DrawableRes open val iconId: Int,
    open val badge: Boolean
) : IdentifiableItem {

    data class Component(
        override val id: String,
        override val title: String,
        override val icon: Drawable,
        @DrawableRes override val iconId: Int,
        override val badge: Boolean,
        val component: EventComponent
    ) : MenuItem2(id, title, icon, iconId, badge)

    /**
     * The id is fixed and badge is always false, so this entry never shows a badge dot.
     */
    data class AttendeeInfo(
        override val title: String,
        override val icon: Drawable,
        @DrawableRes override val iconId: Int
    ) : MenuItem2("attendeeInfo", title, icon, iconId, false)

    data class Exit(
        override val title: String,
        override val icon: Drawable,
        @DrawableRes override val iconId: Int
    ) : MenuItem2("exit", title, icon, iconId, false)
}
