/*
 * A toolbar view with a title and a start and an end button, where each button shows either a
 * tinted icon or a text label. Icons are loaded through applyTintedIcon, which lets the shared
 * badge draw on them before tinting, and setTint recolours the title and both buttons together.
 * The badge is bound while the view is attached to a window and unbound on detach, when any open
 * popup is also dismissed. setOptions builds a popup menu anchored to the end button and repoints
 * that button's icon and click listener so a tap opens the menu.
 */
package com.syrefen.web

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import com.syrefen.toolbar.ToolbarBadge
import databinding.ToolbarBinding
import widget.TintAware

class WebToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = WebToolbarStyle.defaultStyle
) : ConstraintLayout(context, attrs, defStyleAttr), TintAware {
    private val binding = ToolbarBinding.inflate(LayoutInflater.from(context), this)
    private val badge = ToolbarBadge(context)
    /**
     * Null until setOptions runs; each call replaces it, and the view dismisses it on detach.
     */
    private var popupMenu: PopupMenu? = null

    // Loads the icon, lets the badge draw on it and tints it before showing it.
    private fun applyTintedIcon(imageView: ImageView, iconRes: Int) {
        imageView.visibility = View.VISIBLE

        // mutate() keeps the badge and tint changes off other users of the same drawable resource;
        // if the drawable is null nothing is set, yet the view stays visible with its previous
        // image.
        AppCompatResources.getDrawable(context, iconRes)?.mutate()?.apply {
            badge.updateBadge(this)
        }?.let {
            // Wrapping lets setTintList work on older platform drawables as well.
            val icon = DrawableCompat.wrap(it)
            DrawableCompat.setTintList(icon, AppCompatResources.getColorStateList(context, WebToolbarColors.tint))

            imageView.setImageDrawable(icon)
        }
    }

    class MenuOption(val name: String, val action: () -> Unit)

    /**
     * The setter shows the new value at once; resetTitle later restores it after setTitle has
     * overridden it.
     */
    var defaultTitle: String? = null
        set(value) {
            field = value
            setTitle(value)
        }

    /**
     * Applies an image tint list to each image view and a text colour to each label.
     */
    override fun setTint(tint: ColorStateList) {
        binding.apply {
            titleView.setTextColor(tint)
            ImageViewCompat.setImageTintList(buttonStartImageView, tint)
            buttonStartTitleView.setTextColor(tint)
            ImageViewCompat.setImageTintList(buttonEndImageView, tint)
            buttonEndTitleView.setTextColor(tint)
        }
    }

    override fun onAttachedToWindow() {
        super<ConstraintLayout>.onAttachedToWindow()
        badge.bind()
    }

    override fun onDetachedFromWindow() {
        super<ConstraintLayout>.onDetachedFromWindow()
        badge.unbind()
        // Closes the menu so it does not stay open after its anchor has left the window.
        popupMenu?.dismiss()
    }

    fun setTitle(title: String?) {
        binding.titleView.text = title
    }

    fun resetTitle() {
        setTitle(defaultTitle)
    }

    fun setEndButtonClickListener(listener: OnClickListener?) {
        binding.buttonEndView.setOnClickListener(listener)
    }

    fun setEndButtonClickListener(listener: ((View) -> Unit)?) {
        binding.buttonEndView.setOnClickListener(listener?.let { ClickListener(it) })
    }

    /**
     * Icon and text are exclusive: the label is hidden here, and setEndButtonText hides the icon
     * in turn.
     */
    fun setEndButtonImage(iconRes: Int) {
        binding.buttonEndTitleView.visibility = GONE
        applyTintedIcon(binding.buttonEndImageView, iconRes)
    }

    fun setEndButtonVisible(value: Boolean) {
        binding.buttonEndView.visibility = if (value) VISIBLE else GONE
    }

    fun setEndButtonText(title: CharSequence?) {
        binding.buttonEndImageView.visibility = GONE
        binding.buttonEndTitleView.apply {
            visibility = VISIBLE
            text = title
        }
    }

    /**
     * Container and both children are switched together so that tint lists reacting to the enabled
     * state follow the button.
     */
    fun setEndButtonEnabled(value: Boolean) {
        binding.apply {
            buttonEndView.isEnabled = value
            buttonEndImageView.isEnabled = value
            buttonEndTitleView.isEnabled = value
        }
    }

    fun setStartButtonClickListener(listener: OnClickListener?) {
        binding.buttonStartView.setOnClickListener(listener)
    }

    fun setStartButtonClickListener(listener: ((View) -> Unit)?) {
        binding.buttonStartView.setOnClickListener(listener?.let { ClickListener(it) })
    }

    fun setStartButtonImage(iconRes: Int) {
        binding.buttonStartTitleView.visibility = GONE
        applyTintedIcon(binding.buttonStartImageView, iconRes)
    }

    fun setStartButtonVisible(value: Boolean) {
        binding.buttonStartView.visibility = if (value) VISIBLE else GONE
    }

    fun setStartButtonText(title: CharSequence?) {
        binding.buttonStartImageView.visibility = GONE
        binding.buttonStartTitleView.apply {
            visibility = VISIBLE
            text = title
        }
    }

    fun setStartButtonEnabled(value: Boolean) {
        binding.apply {
            buttonStartView.isEnabled = value
            buttonStartImageView.isEnabled = value
            buttonStartTitleView.isEnabled = value
        }
    }

    /**
     * Runs whatever listener is set on the start button.
     */
    fun performStartClick() {
        binding.buttonStartView.performClick()
    }

    /**
     * With options [A, B], items get ids and order 0 and 1, so tapping B reports itemId 1 and runs
     * options[1].action. Because this sets the end button's image and listener, later setEndButton
     * calls replace the menu trigger.
     */
    fun setOptions(options: List<MenuOption>) {
        popupMenu?.dismiss()
        popupMenu = PopupMenu(context, binding.buttonEndView).apply {
            options.forEachIndexed { index, option ->
                menu.add(0, index, index, option.name)
            }

            setOnMenuItemClickListener(MenuItemClickListener(options))
        }

        setEndButtonImage(WebToolbarIcons.end)
        setEndButtonClickListener {
            // Reads popupMenu at click time, so a later setOptions call is the one shown.
            popupMenu?.show()
        }
    }

    private class MenuItemClickListener(
        private val options: List<MenuOption>
    ) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            options[item.itemId].action()
            // Returning true marks the click as handled.
            return true
        }
    }

    /**
     * Adapts a Kotlin lambda to OnClickListener; a null lambda clears the listener.
     */
    private class ClickListener(
        private val listener: (View) -> Unit
    ) : OnClickListener {
        override fun onClick(v: View) {
            listener.invoke(v)
        }
    }
}
