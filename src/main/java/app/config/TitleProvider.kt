/*
 * Lambda-friendly interface that yields a title from a Context.
 */
package app.config

import android.content.Context

fun interface TitleProvider {
    fun getTitle(context: Context): CharSequence
}
