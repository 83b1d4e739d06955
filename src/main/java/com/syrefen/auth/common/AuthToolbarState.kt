/*
 * Holds one screen's toolbar settings as immutable values: visibility, navigation button, icon,
 * menu and color. Being Parcelable lets it survive process death or travel in a Bundle, and
 * value-based equals and hashCode let two states be compared, so an unchanged toolbar can be
 * detected. writeToParcel and CREATOR form a pair that must stay in step field by field.
 */
package com.syrefen.auth.common

import android.os.Parcel
import android.os.Parcelable

class AuthToolbarState(override val isToolbarVisible: Boolean,
    override val hasNavigation: Boolean,
    override val navigationIcon: Int,
    override val actionsMenu: Int,
    override val toolbarColor: Int
) : ToolbarState, Parcelable
{
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int)
    {
        // Booleans go out as 1 or 0 ints; the reader maps any non-zero back to true. Field order
        // here must match the read order in createFromParcel exactly.
        out.writeInt(if (isToolbarVisible) 1 else 0)
        out.writeInt(if (hasNavigation) 1 else 0)
        out.writeInt(navigationIcon)
        out.writeInt(actionsMenu)
        out.writeInt(toolbarColor)
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true

        if (other !is AuthToolbarState) return false

        if (isToolbarVisible != other.isToolbarVisible) return false

        if (hasNavigation != other.hasNavigation) return false

        if (navigationIcon != other.navigationIcon) return false

        if (actionsMenu != other.actionsMenu) return false

        if (toolbarColor != other.toolbarColor) return false

        return true
    }

    override fun hashCode(): Int
    {
        // Standard 31-multiplier hash over the same five fields equals compares, so equal states
        // hash equally.
        var result = if (isToolbarVisible) 1 else 0

        result = 31 * result + (if (hasNavigation) 1 else 0)

        result = 31 * result + navigationIcon

        result = 31 * result + actionsMenu

        result = 31 * result + toolbarColor

        return result
    }

    override fun toString(): String
    {
        return "AuthToolbarState(" +
            "isToolbarVisible=$isToolbarVisible, " +
            "hasNavigation=$hasNavigation, " +
            "navigationIcon=$navigationIcon, " +
            "actionsMenu=$actionsMenu, " +
            "toolbarColor=$toolbarColor" +
            ")"
    }

    companion object
    {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthToolbarState>
        {
            // Arguments are read in the same order writeToParcel wrote them.
            override fun createFromParcel(input: Parcel): AuthToolbarState = AuthToolbarState(
                input.readInt() != 0,
                input.readInt() != 0,
                input.readInt(),
                input.readInt(),
                input.readInt()
            )

            // Required by Parcelable for typed array creation; slots start null.
            override fun newArray(size: Int): Array<AuthToolbarState?> = arrayOfNulls(size)
        }
    }
}
