/*
 * Keeps each field's FieldValue by id, along with copies taken at construction. Editors mutate the
 * same objects that get returns, so changes and hasChanges find edits by data-class equality, and
 * a toggled hiddenByUser alone counts as a change. A later duplicate id replaces an earlier one.
 */
package com.syrefen.profile.ui.edit

import com.syrefen.api.mobile.entities.Profile

class EditProfileValues(fieldValues: List<FieldValue<*>>) {
    private val values = HashMap<String, FieldValue<*>>().apply {
        fieldValues.forEach { fieldValue -> put(fieldValue.fieldId, fieldValue) }
    }

    // Snapshot of the starting values, used to detect what the user changed
    private val initialValues = values.mapValues { pair -> pair.value.copy() }

    /**
     * The id must be present, and the cast does not check T.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(fieldId: String): FieldValue<T> = values[fieldId] as FieldValue<T>

    val changes: List<Profile.ValueChange>
        get() = values.filter { (id, value) -> initialValues[id] != value }
            .map { (_, value) ->
                Profile.ValueChange(value.fieldId, value.value, value.hiddenByUser)
            }

    val hasChanges: Boolean
        get() = initialValues != values

    fun isFilled(fieldId: String): Boolean {
        val value = get<Any?>(fieldId).value
        return when (value) {
            is CharSequence ->  value.isNotEmpty()
            is ProfileField.Phone.PhoneNumber -> value.number.isNotEmpty()
            else -> value != null
        }
    }
}
