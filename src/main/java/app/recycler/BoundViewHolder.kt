package app.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The view type is covariant, so a holder of a subclass view can be used where a holder of a base
 * type is expected.
 */
open class BoundViewHolder<out T : View>(val view: T) : RecyclerView.ViewHolder(view)

/** A holder of this view, typed as the view's class. */
@Suppress("UNCHECKED_CAST")
fun <T : View> View.toBoundViewHolder(): BoundViewHolder<T> = BoundViewHolder(this as T)
