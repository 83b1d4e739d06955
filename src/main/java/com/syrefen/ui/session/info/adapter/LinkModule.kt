/*
 * Renders AttachmentItem.Link rows in the icon-and-label layout, filling in only the link name and
 * handing the click action to the base module.
 */
package com.syrefen.ui.session.info.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.minyushov.adapter.AdapterModule
import binding2.IconLabelBinding
import app.theme.ColorResolver

class LinkModule(
    clickAction: (AttachmentItem, position: Int) -> Unit
) : AdapterModule<LinkModule.LinkViewHolder, AttachmentItem.Link>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup) =
        LinkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.icon_label, parent, false))

    override fun getItemClass(): Class<AttachmentItem.Link> = AttachmentItem.Link::class.java

    /**
     * Row identity is decided by id alone, while areContentsTheSame uses Link.equals. A new name,
     * url or external flag under the same id therefore counts as a content change of the same row.
     */
    override fun areItemsTheSame(oldItem: AttachmentItem.Link, newItem: AttachmentItem.Link) =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: AttachmentItem.Link, newItem: AttachmentItem.Link) =
        oldItem == newItem

    override fun onBindViewHolder(holder: LinkViewHolder, item: AttachmentItem.Link) {
        holder.binding.label.text = item.name
    }

    class LinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val binding = IconLabelBinding.bind(view)

        init {
            // The background comes from the theme's itemBackground attribute, resolved against
            // this view's context once per created holder.
            view.setBackgroundResource(ColorResolver.resolve(view.context, R.attr.itemBackground))
        }
    }
}
