/*
 * Maps the two event themes to colours. The two functions mirror each other, so a theme's text
 * colour always contrasts with its bar colour.
 */
package app.theme

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.syrefen.Theme

/** The bar and menu colour of an event theme: white for LIGHT, dark for DARK. */
fun Theme.getColor(context: Context): Int = when (this) {
    Theme.LIGHT -> Color.WHITE
    // A context is needed here because the dark colour is a resource, unlike the white constant.
    Theme.DARK -> ContextCompat.getColor(context, R.color.dark)
}

object ThemeColors {

    /** Text colour readable on the theme's own colour: dark on LIGHT, white on DARK. */
    @JvmStatic
    fun textColor(theme: Theme, context: Context): Int = when (theme) {
        Theme.LIGHT -> ContextCompat.getColor(context, R.color.dark)
        Theme.DARK -> Color.WHITE
    }
}
