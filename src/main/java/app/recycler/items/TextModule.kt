/*
 * Adapter module that shows each TextItem as a full-width, wrap-height text view styled through
 * the section text appearance attribute. Any two items count as the same item and are compared
 * only by their text.
 */
package app.recycler.items

import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.recycler.BoundViewHolder
import com.syrefen.recyclerview.R
import com.minyushov.adapter.AdapterModule

class TextModule : AdapterModule<BoundViewHolder<TextView>, TextItem>() {

    override fun areContentsTheSame(oldItem: TextItem, newItem: TextItem): Boolean {
        return oldItem.text == newItem.text
    }

    override fun areItemsTheSame(oldItem: TextItem, newItem: TextItem): Boolean {
        return true
    }

    override fun onBindViewHolder(holder: BoundViewHolder<TextView>, item: TextItem) {
        holder.view.text = item.text
    }

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<TextView> {
        // The attribute is passed as the view's default style attribute.
        return BoundViewHolder(
                AppCompatTextView(parent.context, null, R.attr.syrefen_recycler_section_text_appearance).apply {
                    // Makes clickable spans in the bound text respond to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
        )
    }
}
