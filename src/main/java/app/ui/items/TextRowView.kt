package app.ui.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.syrefen.view.addLinkMovementMethod
import ui.binding.TextRowBinding

class TextRowView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val binding: TextRowBinding

    init {
        binding = TextRowBinding.inflate(LayoutInflater.from(context), this)

        // Makes links in the value text clickable; the title text gets no such handling.
        binding.text2.addLinkMovementMethod()

        // Title and value stack top to bottom rather than side by side.
        orientation = VERTICAL
    }

    fun setTitle(title: CharSequence?) {
        binding.text1.text = title
    }

    fun setValue(body: CharSequence?) {
        binding.text2.text = body
    }
}
