/*
 * Constraint-layout row with a title, a value and an optional icon beside the value. Its layout is
 * inflated into itself once, at construction.
 */
package app.ui.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.theme.ColorResolver
import com.syrefen.attendees.R
import ui.binding.DetailRowBinding

class DetailRowView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: DetailRowBinding

    init {
        binding = DetailRowBinding.inflate(LayoutInflater.from(context), this)

        // The background is set from whatever resource id ColorResolver returns for the view
        // background color.
        setBackgroundResource(ColorResolver.resolve(context, R.color.view_bg_color))
    }

    fun setTitle(title: CharSequence?) {
        // text1 is nullable in the binding, so if the layout lacks it the title is silently
        // dropped.
        binding.text1?.text = title
    }

    fun setValue(body: CharSequence?) {
        binding.text2?.text = body
    }

    fun setIcon(@DrawableRes iconId: Int) {
        // The icon goes on the left of the value text at its intrinsic size; passing 0 leaves no
        // drawable there.
        binding.text2?.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
    }
}
