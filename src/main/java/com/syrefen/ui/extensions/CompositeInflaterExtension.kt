/*
 * Passes each inflated view and its attributes to every listener in the list, in list order.
 */
package com.syrefen.ui.extensions

import android.util.AttributeSet
import android.view.View
import com.minyushov.inflater.InflaterContextWrapper.Listener

class CompositeInflaterExtension(private val extensions: List<Listener>) : Listener {

    override fun onViewInflated(view: View, attrs: AttributeSet?) {
        extensions.forEach { it.onViewInflated(view, attrs) }
    }
}
