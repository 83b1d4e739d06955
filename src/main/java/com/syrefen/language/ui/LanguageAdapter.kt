/*
 * Feeds Language entries to a ListView, one row per item in list order. Each row shows the flag
 * and the language's name resolved in that language's own locale, so a name reads the same
 * whatever the app locale is.
 */
package com.syrefen.language.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.syrefen.language.LanguageStringIds
import databinding.ItemLanguageBinding

internal class LanguageAdapter(
    private val items: List<Language>,
    private val inflater: LayoutInflater,
) : BaseAdapter() {

    override fun getItem(position: Int): Language = items[position]

    override fun getItemId(position: Int): Long = 0

    override fun getCount(): Int = items.size

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is inflated on every call and convertView is ignored, which is why the lint
        // check is suppressed.
        val binding = ItemLanguageBinding.inflate(inflater, parent, false)
        val item = getItem(position)
        binding.flag.setImageResource(item.image)
        binding.name.text = parent.context.getLocalizedText(LanguageStringIds.languageNameId, item.locale.locale)
        return binding.root
    }
}
