/*
 * Draws each DividerItem as a plain view that spans the list's width and shows the list_divider
 * drawable as its background. Binding has nothing to do, and any two dividers count as the same
 * item.
 */
package staticitems

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.menu.DividerItem
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule
import ru.nashestvie.custom.R

/** The divider line between the menu's sections; it shows no data and takes no clicks. */
class StaticItemModule : AdapterModule<BoundViewHolder<View>, DividerItem>() {

    override fun onCreateViewHolder(parent: ViewGroup) = BoundViewHolder(
        View(parent.context).apply {
            setBackgroundResource(R.drawable.list_divider)
            // The height is the drawable's intrinsic height, so the view is exactly as tall as the
            // line it draws.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDrawable(R.drawable.list_divider, null).intrinsicHeight)
        }
    )

    override fun onBindViewHolder(holder: BoundViewHolder<View>, item: DividerItem) = Unit

    /**
     * Always true, so a list diff matches any new divider with any old one instead of treating it
     * as a new item.
     */
    override fun areItemsTheSame(oldItem: DividerItem, newItem: DividerItem) = true
}
