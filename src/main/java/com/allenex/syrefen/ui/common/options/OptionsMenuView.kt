/*
 * An icon view that shows a popup of options supplied by a presenter. It binds the presenter when
 * attached to a window and unbinds it when detached, with a click listener set only in between.
 * setPresenter must therefore be called before attachment for binding to happen. A click asks the
 * presenter to refresh, which calls back into showPopup, and choosing an item reports the matching
 * option back.
 */
package com.allenex.syrefen.ui.common.options

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.widget.ImageViewCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.theme.ColorResolver
import uikit.R
import com.syrefen.view.hideWithCallback
import com.syrefen.view.showWithCallback

class OptionsMenuView : AppCompatImageView, OptionsView {

    private var presenter: OptionsPresenter? = null
    private var popupMenu: PopupMenu? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Starts invisible until the presenter reports options, but stays visible in the layout
        // editor.
        visibility = if (!isInEditMode) INVISIBLE else VISIBLE
        setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_options_menu))
        // The tint is applied only when resolve returns a positive value, which is then used as a
        // color state list resource.
        ColorResolver.resolve(context, R.attr.optionsMenuIconTint)
            .takeIf { it > 0 }
            ?.also { drawableRes ->
                ImageViewCompat.setImageTintList(this, AppCompatResources.getColorStateList(context, drawableRes))
            }

    }

    fun setPresenter(presenter: OptionsPresenter) {
        this.presenter = presenter
    }

    override fun showError(message: CharSequence) {
        MaterialAlertDialogBuilder(context, 0).apply {
            setMessage(message)
            setPositiveButton(R.string.ok, null)
            show()
        }
    }

    override fun showPopup(options: List<MenuOption>) {
        PopupMenu(context, this, Gravity.BOTTOM).apply {
            options.forEach { option ->
                menu.add(0, option.id, option.id, option.title)
            }
            setOnMenuItemClickListener { item ->
                for (option in options) {
                    if (option.id == item.itemId) {
                        presenter?.onOptionSelected(option)
                        return@setOnMenuItemClickListener true
                    }
                }
                false
            }
            // Kept so that dismissPopup, called on unbind, can close it.
            popupMenu = this
            show()
        }
    }

    override fun dismissPopup() {
        popupMenu?.dismiss()
        popupMenu = null
    }

    override fun show() {
        showWithCallback()
    }

    override fun hide() {
        hideWithCallback()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) {
            presenter?.bind(this)
            setOnClickListener {
                presenter?.refresh()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isInEditMode) {
            setOnClickListener(null)
            presenter?.unbind()
        }
    }
}
