/*
 * Collects a first and last name for sign-up and forwards every user action to an
 * EnterNamePresenter. The presenter is bound in onAttachedToWindow and destroyed in
 * onDetachedFromWindow, so it has to be assigned before the view is attached. Typed text reaches
 * the presenter through two state flows, while the continue button, the toolbar's skip item and
 * the back key call it directly.
 */
package com.syrefen.auth.entername

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import app.auth.binding.LoginFormBinding
import com.syrefen.auth.AuthIds
import com.syrefen.auth.common.ToolbarPresenter
import com.syrefen.flow.BackHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Sign-up, step 1: first and last name. The presenter may call it from any thread; view changes
 * are posted to the main thread.
 */
class EnterFirstNameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), EnterNameView, BackHandler {

    private val binding = LoginFormBinding.inflate(LayoutInflater.from(context), this)

    /**
     * First names are read from the emailInput field and last names from passwordInput, both in
     * the inflated LoginFormBinding.
     */
    private val firstNames = binding.emailInput.changes()
    private val lastNames = binding.passwordInput.changes()

    /**
     * Read by the click listeners and on attach; touching the view before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: EnterNamePresenter

    var toolbarPresenter: ToolbarPresenter? = null
        set(value) {
            field = value
            // A null assignment keeps whatever presenter the toolbar already has, since only
            // non-null values are passed on.
            value?.let(binding.toolbar::setPresenter)
        }

    init {
        orientation = VERTICAL
        binding.submitButton.setOnClickListener { presenter.onContinue() }
        binding.toolbar.setOnMenuItemClickListener {
            // Only the skip item is consumed; any other item returns false and stays unhandled.
            when (it.itemId) {
                AuthIds.actionSkip -> presenter.onSkip()
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
    }

    /**
     * Each flow starts with the field's current text, so a collector gets a value before any
     * typing. afterTextChanged replaces the value, and a StateFlow does not re-emit an equal one.
     */
    private fun EditText.changes(): MutableStateFlow<CharSequence> {
        val changes = MutableStateFlow<CharSequence>(text?.toString().orEmpty())
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                changes.value = s?.toString().orEmpty()
            }
        })
        return changes
    }

    override fun lastNameChanges(): Flow<CharSequence> = lastNames

    override fun firstNameChanges(): Flow<CharSequence> = firstNames

    override fun setContinueEnabled(isEnabled: Boolean) {
        post { binding.submitButton.isEnabled = isEnabled }
    }

    override fun setInitialLastName(lastName: CharSequence) {
        post { binding.passwordInput.setText(lastName) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.bind(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.destroy()
    }

    override fun onBackPressed() = presenter.onBackPressed()
}
