/*
 * A ConstraintLayout screen that inflates a list layout, shows a header and tag rows through an
 * ItemAdapter, and forwards clicks and lifecycle events to the presenter. Window attach and detach
 * map to attachView and onReset. ViewLifecycle appear and disappear map to the presenter's
 * matching calls. Hiding is done by setting alpha to 0, not by changing visibility, and showing
 * goes through showWithCallback.
 */
package com.syrefen.ui.schedule.tags

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import binding2.ContentListBinding
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.createLinearLayoutManager
import com.syrefen.view.showLoading
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.createAdapter
import res.StringIds
import com.syrefen.view.showWithCallback

class TagsSelectionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TagsView, ViewLifecycle, ScreenNamed {

    /**
     * Must be assigned before the view is attached or clicked. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: TagsPresenter

    private val binding: ContentListBinding
    private val adapter = ItemAdapter<AdapterItem>()

    init {
        val inflater = LayoutInflater.from(context)
        // Inflates the layout with this view as its parent.
        binding = ContentListBinding.inflate(inflater, this)
        fitsSystemWindows = true

        binding.actionButton.setOnClickListener {
            // The button is switched to its loading look before the presenter is told. Nothing in
            // this class switches it back.
            binding.actionButton.showLoading()
            presenter.onConfirmClicked()
        }

        binding.recyclerView.run {
            layoutManager = createLinearLayoutManager(context)
            // Inside run, a bare adapter would mean RecyclerView.adapter, so the ItemAdapter field
            // is named through the outer this.
            adapter = createAdapter(
                this@TagsSelectionView.adapter,
                arrayOf(
                    HeaderModule(),
                    TagItemModule { item, _ -> presenter.onTagClicked(item) }
                )
            )
        }
    }

    override fun showEmptyState() {
        binding.recyclerView.alpha = 0f
        binding.actionButton.alpha = 0f
    }

    override fun hideEmptyState() {
        // titleView serves both the skip and the select-all action. Each call replaces the click
        // listener, so the last call decides what a tap does.
        binding.titleView.text = context.resources.getText(StringIds.skip)
        binding.titleView.setOnClickListener {
            presenter.onSkipClicked()
        }
        binding.titleView.showWithCallback()
    }

    override fun showLoading() {
        binding.subtitleView.showWithCallback()
    }

    override fun showErrorMessage(count: Int) {
        binding.actionButton.isEnabled = true
        // count is formatted into the confirm_selected string, and the button is enabled.
        binding.actionButton.text = context.getString(StringIds.confirm_selected, count)
    }

    override fun hideLoading() {
        binding.subtitleView.alpha = 0f
    }

    override fun showError() {
        binding.titleView.text = context.resources.getText(StringIds.select_all)
        binding.titleView.setOnClickListener {
            presenter.onSelectAllClicked()
        }
        binding.titleView.showWithCallback()
    }

    override fun hideError() {
        // Restores the no-selection label and disables confirming.
        binding.actionButton.setText(StringIds.confirm_none)
        binding.actionButton.isEnabled = false
    }

    override fun showTags(items: List<AdapterItem>) {
        // The adapter rows are taken from this list, after which the list and the button are faded
        // in.
        adapter.items = items
        binding.recyclerView.showWithCallback()
        binding.actionButton.showWithCallback()
    }

    override val screenName: String = "Tags list"

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching hands this view to the presenter, which also starts the model.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching clears the presenter's view reference and stops the model.
        presenter.onReset()
    }

    override fun onViewAppeared() {
        presenter.onViewAppeared()
    }

    override fun onViewDisappeared() {
        presenter.onViewDisappeared()
    }

}
