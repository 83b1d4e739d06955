package actions

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a screen opened through a ContextActionLauncher is opened for; screenName names the screen
 * for analytics.
 */
sealed class ContextAction(val screenName: String) : Parcelable {

    /** The country code picker of the PIN request. */
    @Parcelize
    class LeaveDialog : ContextAction("Auth: Country code")

    /** The country code picker of the profile editor. */
    @Parcelize
    class CountryPicker : ContextAction("Profile: Country code")
}
