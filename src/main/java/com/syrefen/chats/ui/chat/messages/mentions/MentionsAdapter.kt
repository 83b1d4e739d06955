/*
 * Shows a list of mention suggestions in a RecyclerView and reports which one the user taps.
 * setMentions replaces the whole list and redraws every row. Each row's holder fills the same item
 * layout from either mention kind and forwards clicks to the callback given to the adapter.
 */
package com.syrefen.chats.ui.chat.messages.mentions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemBinding
import com.syrefen.chats.ChatResources
import com.allenex.syrefen.ui.common.widget.load

internal class MentionsAdapter(
  private val onMentionClickListener: (Mention) -> Unit
) : RecyclerView.Adapter<MentionsAdapter.MentionViewHolder>() {

  private var mentions: List<Mention> = emptyList()

  override fun onBindViewHolder(holder: MentionViewHolder, position: Int) = holder.bind(mentions[position])

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentionViewHolder =
    MentionViewHolder(ListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), onMentionClickListener)

  fun setMentions(mentions: List<Mention>) {
    this.mentions = mentions
    // The list is swapped wholesale with no diffing, so every visible row is rebound.
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = mentions.size

  class MentionViewHolder(private val binding: ListItemBinding, private val onMentionClickListener: (Mention) -> Unit) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(mention: Mention) {
      with(itemView) {
        when (mention) {
          is Mention.User -> with(binding) {
            // For a user, the name goes in the subtitle and the company, which may be null, goes
            // in the title.
            subtitleText.text = mention.fullName
            titleText.text = mention.company
            avatarImage.load(mention.thumbnail, placeholderRes = ChatResources.avatarPlaceholder)
          }
          is Mention.All -> with(binding) {
            subtitleText.text = mention.text
            titleText.text = mention.hint
            avatarImage.load(null, placeholderRes = ChatResources.avatarPlaceholder)
          }
        }

        // The listener is set again on every bind, so a recycled row reports the mention it now
        // shows rather than an earlier one.
        setOnClickListener { onMentionClickListener(mention) }
      }
    }
  }
}
