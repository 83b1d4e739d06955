/*
 * Supplies a title by reading the app_name string resource from the caller's Context.
 */
package com.allenex.syrefen

import android.content.Context
import app.config.TitleProvider
import ru.nashestvie.custom.R

class AppNameProvider : TitleProvider {

    override fun getTitle(context: Context): String {
        return context.getString(R.string.app_name)
    }
}
