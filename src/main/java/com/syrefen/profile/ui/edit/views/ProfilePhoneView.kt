/*
 * A LinearLayout that inflates one switch-and-text-field row and edits a phone number in it.
 * setField applies the field description: title, hint, read-only state and whether the switch
 * shows. setPhone and setCountry fill in values. The country is held in its own property, outside
 * the text box, and the phone getter joins it with the typed text. Typing or a new country calls
 * the phone-changed listener. validate enforces the required flag set through setRequired.
 */
package com.syrefen.profile.ui.edit.views

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.syrefen.profile.R
import com.syrefen.profile.ui.edit.ProfileField
import ui.profile.SwitchTextFieldBinding

/**
 * Phone field of the profile editor: the country code (tapped to pick another country), the
 * national number and the switch that shows the number to others.
 */
internal class ProfilePhoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ProfileFieldView<ProfileField.Phone> {

    private val binding = SwitchTextFieldBinding.inflate(LayoutInflater.from(context), this)

    private var phoneField: ProfileField.Phone? = null
    /**
     * Starts with the placeholder country from empty() until setPhone or setCountry supplies one.
     */
    private var country = empty().country
    private var required = false
    private var phoneChangedListener: (() -> Unit)? = null

    override val field: ProfileField.Phone? get() = phoneField

    /** The number as entered, with the selected country. */
    val phone: ProfileField.Phone.PhoneNumber
        get() = ProfileField.Phone.PhoneNumber(country, binding.inputEditText.text?.toString().orEmpty())

    init {
        orientation = VERTICAL
        binding.inputEditText.inputType = InputType.TYPE_CLASS_PHONE
        binding.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Any edit clears the error left by validate and reports the change.
            override fun afterTextChanged(s: Editable?) {
                binding.inputLayout.error = null
                phoneChangedListener?.invoke()
            }
        })
    }

    fun setField(field: ProfileField.Phone) {
        phoneField = field
        binding.inputLayout.hint = field.title
        binding.inputLayout.helperText = field.hint
        // Read-only also disables the country label, so its click listener cannot run to pick
        // another country.
        binding.inputEditText.isEnabled = !field.readOnly
        binding.labelView.isEnabled = !field.readOnly
        binding.switchView.visibility = if (field.canBeHidden) View.VISIBLE else View.GONE
    }

    fun setPhone(phone: ProfileField.Phone.PhoneNumber) {
        // setPhone reports twice: once from setCountry and once from the text watcher when setText
        // replaces the text.
        setCountry(phone.country)
        binding.inputEditText.setText(phone.number)
    }

    fun setCountry(country: ProfileField.Phone.Country) {
        this.country = country
        // A country with code 49 shows "+49"; one with no code shows its country value instead.
        binding.labelView.text = country.code?.let { "+$it" } ?: country.country
        binding.labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(country.icon, 0, 0, 0)
        phoneChangedListener?.invoke()
    }

    fun setValueIsHiddenByUser(hidden: Boolean) {
        // The switch is checked when the number is shown, so the hidden flag is inverted.
        binding.switchView.isChecked = !hidden
    }

    fun setRequired(required: Boolean) {
        this.required = required
    }

    fun setOnCountryClickListener(listener: (ProfileField.Phone) -> Unit) {
        // Taps before setField do nothing, since there is no field to pass.
        binding.labelView.setOnClickListener { phoneField?.let(listener) }
    }

    fun setOnPhoneChangedListener(listener: () -> Unit) {
        phoneChangedListener = listener
    }

    fun setValueVisibilityListener(listener: (ProfileField.Phone, Boolean) -> Unit) {
        binding.switchView.setOnCheckedChangeListener { _, isChecked -> phoneField?.let { listener(it, isChecked) } }
    }

    override fun validate(): Boolean {
        // Not required: always valid. Required and empty: the error is shown and false is
        // returned.
        val valid = !required || !binding.inputEditText.text.isNullOrEmpty()
        binding.inputLayout.error = if (valid) null else context.getString(R.string.edit_profile_error_empty_contact)
        return valid
    }

    companion object {
        /** No number, and no country until one is parsed or picked. */
        fun empty() = ProfileField.Phone.PhoneNumber(ProfileField.Phone.Country("", null, 0), "")
    }
}
