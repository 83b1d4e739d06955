package display

import android.content.Context
import android.util.Size

/** The size of the default display, in pixels. */
val Context.defaultDisplaySize: Size
    get() = resources.displayMetrics.let { Size(it.widthPixels, it.heightPixels) }
