/*
 * Scrolling terms page with a title and a link-enabled subtitle, each hidden when empty.
 */
package com.syrefen.privacy.ui

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ScrollView
import ui.privacy.PrivacyTextsBinding

/**
 * setImage is not overridden, so images passed through ImageSettable are ignored here.
 */
class TermsPageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr), ImageSettable {

    private val binding = PrivacyTextsBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Makes links in the subtitle text respond to taps.
        binding.subtitleView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setText(text: CharSequence?) {
        // Null or empty text, e.g. "", sets GONE so the empty subtitle takes no space; any other
        // text shows it.
        binding.subtitleView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
        binding.subtitleView.text = text
    }

    fun setTitle(title: CharSequence?) {
        binding.titleView.visibility = if (title.isNullOrEmpty()) GONE else VISIBLE
        binding.titleView.text = title
    }
}
