/*
 * Looks up theme attributes through the context's current theme.
 */
package app.theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

object ColorResolver {

    /**
     * The resource id that the theme attribute [attr] points to (a colour, drawable or style), or
     * 0 when the theme doesn't define it.
     */
    @JvmStatic
    fun resolve(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        // Passing true follows references, so an attribute that points to another attribute still
        // yields the final resource id.
        return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }
}
