/*
 * Vertical row with a title above a value. It calls enableLinkMovement on the value text once, at
 * construction.
 */
package app.ui.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import ui.binding.TextRowBinding
import com.syrefen.view.enableLinkMovement

class TextRowView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val binding: TextRowBinding

    init {
        binding = TextRowBinding.inflate(LayoutInflater.from(context), this)

        // Both text views are nullable in the binding; if text2 is missing, this call and setValue
        // do nothing.
        binding.text2?.enableLinkMovement()

        // Orientation is set after inflation, so the inflated children stack vertically.
        orientation = VERTICAL
    }

    fun setTitle(title: CharSequence?) {
        binding.text1?.text = title
    }

    fun setValue(body: CharSequence?) {
        binding.text2?.text = body
    }
}
