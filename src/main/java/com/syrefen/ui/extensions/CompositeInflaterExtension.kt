package com.syrefen.ui.extensions

import android.util.AttributeSet
import android.view.View
import com.minyushov.inflater.a_2.c_2

class CompositeInflaterExtension(private val extensions: List<c_2>) : c_2 {

    override fun a(view: View, attrs: AttributeSet?) {
        // Extensions run in list order, so a later one can overwrite what an earlier one set on
        // the view.
        extensions.forEach { it.a(view, attrs) }
    }
}
