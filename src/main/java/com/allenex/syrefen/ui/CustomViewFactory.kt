/*
 * Steps into layout inflation to build the app's own Toolbar, TextView and ImageView instead of
 * the standard ones, and returns null for any other tag.
 */
package com.allenex.syrefen.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.syrefen.toolbar.Toolbar
import com.syrefen.widget.TextView
import com.allenex.syrefen.ui.common.widget.ImageView

class CustomViewFactory : com.minyushov.inflater.InflaterContextWrapper.Interceptor {

    override fun onCreateView(
        context: Context,
        parent: View?,
        name: String,
        attrs: AttributeSet?
    ): View? {
        // The toolbar is matched by its full AndroidX class name, the other two by short tag
        // names.
        return when (name) {
            "androidx.appcompat.widget.Toolbar" -> Toolbar(context, attrs)
            "TextView" -> TextView(context, attrs)
            "ImageView" -> ImageView(context, attrs)
            else -> null
        }
    }
}
