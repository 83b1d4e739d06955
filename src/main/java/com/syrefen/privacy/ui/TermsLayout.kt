/*
 * Hosts the terms screen and wires it to a presenter. Input goes from the check box, caption and
 * button listeners to the presenter, and the presenter drives the view back through the TermsView
 * setters. setPresenter must run before attachment or any listener fires, because attaching calls
 * bind and detaching calls unbind.
 */
package com.syrefen.privacy.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import ui.privacy.TermsBinding

/**
 * The privacy policy screen: its pages, the acceptance check box with the accept text, and the next
 * button, enabled once the check box is ticked. The presenter may call in from any thread, so the
 * views are changed on the main thread.
 */
class TermsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TermsView {

    /**
     * The two-argument inflate attaches the inflated views to this layout as their parent.
     */
    private val binding = TermsBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Reading it before setPresenter throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: TermsPresenter

    init {
        // Starts disabled until the presenter answers a check box change.
        binding.nextButton.isEnabled = false
        // The box doesn't enable the button itself; it reports to the presenter, which calls back
        // through setButtonEnabled.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked -> presenter.setButtonEnabled(isChecked) }
        binding.captionView.setOnClickListener { presenter.onPrivacyPolicyClicked() }
        binding.nextButton.setOnClickListener { presenter.onContinueButtonClicked() }
    }

    fun setPresenter(presenter: TermsPresenter) {
        this.presenter = presenter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.bind(this)
    }

    override fun onDetachedFromWindow() {
        presenter.unbind()
        super.onDetachedFromWindow()
    }

    override fun setPage(page: PrivacyPolicyPage) {
        // post queues the change on the view's UI thread, so the setters can be called from any
        // thread and apply in call order.
        post {
            // Replaces whatever the frame held, including a pager from setPages, and hides the
            // indicator for the single page.
            binding.frameLayout.removeAllViews()
            binding.frameLayout.addView(TermsPageView(context).apply {
                setTitle(page.title)
                setText(page.text)
                setImage(page.image)
            })
            binding.pageIndicator.visibility = GONE
        }
    }

    override fun setPages(pages: List<PrivacyPolicyPage>) {
        post {
            // Every call makes a new pager and adapter, and the indicator is pointed at the new
            // pager.
            val pager = ViewPager(context).apply { adapter = TermsPagesAdapter(pages) }
            binding.frameLayout.removeAllViews()
            binding.frameLayout.addView(pager)
            binding.pageIndicator.setViewPager(pager)
            binding.pageIndicator.visibility = VISIBLE
        }
    }

    override fun setAcceptText(text: CharSequence) {
        post { binding.captionView.text = text }
    }

    override fun setButtonEnabled(enabled: Boolean) {
        post { binding.nextButton.isEnabled = enabled }
    }
}
