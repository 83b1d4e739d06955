/*
 * Adapter modules for the image rows around the event menu: a logo row, remote branding images and
 * bundled drawables. Each module builds its views in code rather than from a layout. The two image
 * modules share createImageView, so both fill the width and keep the image's aspect ratio. Each
 * module passes its click action on to AdapterModule.
 */
package app.menu2

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule
import com.syrefen.api.content.entities.EventSettings.Branding.MenuLogo
import com.squareup.picasso.Picasso

/** The event's logo row above the menu: its image (an icon beside the title, or a whole-width image) and title. */
class MenuLogoItemModule(clickAction: (MenuLogoItem, Int) -> Unit) :
    AdapterModule<MenuLogoItemModule.Holder, MenuLogoItem>(clickAction) {

    class Holder(val layout: LinearLayout, val image: ImageView, val title: TextView) : RecyclerView.ViewHolder(layout)

    override fun onCreateViewHolder(parent: ViewGroup): Holder {
        /**
         * adjustViewBounds lets a full-width logo take the height its aspect ratio needs.
         */
        val image = ImageView(parent.context).apply { adjustViewBounds = true }
        val title = TextView(parent.context)
        val layout = LinearLayout(parent.context).apply {
            gravity = Gravity.CENTER
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(image)
            addView(title)
        }
        return Holder(layout, image, title)
    }

    override fun onBindViewHolder(holder: Holder, item: MenuLogoItem) {
        val icon = item.type == MenuLogo.Type.ICON
        // Orientation and image params are set on every bind because a recycled holder may have
        // shown a logo of the other type. An ICON logo sits beside the title; any other type
        // stacks above it at full width.
        holder.layout.orientation = if (icon) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        holder.image.layoutParams = if (icon) {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        holder.title.text = item.title
        // Picasso rejects an empty path, so a null or blank URL skips loading altogether.
        item.image?.takeIf { it.isNotEmpty() }?.let { Picasso.get().load(it).into(holder.image) }
    }
}

/** An image of the event's branding below the menu. */
class ImageItemModule(clickAction: (ImageItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<ImageView>, ImageItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup) = BoundViewHolder(createImageView(parent))

    override fun onBindViewHolder(holder: BoundViewHolder<ImageView>, item: ImageItem) {
        // Picasso cancels any earlier load into the same view, so a recycled holder ends up with
        // only this item's image.
        Picasso.get().load(item.image).into(holder.view)
    }
}

/** An image the app ships, below the menu. */
class ResourceImageItemModule(clickAction: (ResourceImageItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<ImageView>, ResourceImageItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup) = BoundViewHolder(createImageView(parent))

    override fun onBindViewHolder(holder: BoundViewHolder<ImageView>, item: ResourceImageItem) {
        // A bundled drawable is set directly, with no loading step.
        holder.view.setImageResource(item.image)
    }
}

/**
 * Matching the parent's width, wrapping the height and adjusting view bounds make each image span
 * the list at its proportional height.
 */
private fun createImageView(parent: ViewGroup) = ImageView(parent.context).apply {
    adjustViewBounds = true
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
