/*
 * Page view for the pager: inflates a title, body and icon layout into itself, filling its parent,
 * and exposes the setters TermsPagesAdapter calls each time it binds a page.
 */
package com.syrefen.privacy.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import ui.privacy.PrivacyGuidelineBinding

class PrivacyPolicyPageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ImageSettable {

    private val binding = PrivacyGuidelineBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Null clears the drawable, so a view reused by the adapter never keeps the previous page's
     * icon.
     */
    override fun setImage(image: Int?) {
        if (image != null) {
            binding.iconView.setImageResource(image)
        } else {
            binding.iconView.setImageDrawable(null)
        }
    }

    fun setText(text: CharSequence?) {
        binding.bodyView.text = text
    }

    fun setTitle(title: CharSequence?) {
        binding.titleView.text = title
    }
}
