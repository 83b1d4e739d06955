/*
 * Models the fields of a profile edit form as a sealed hierarchy, so a `when` over a
 * `ProfileField` must handle every kind. Each subclass is a data class holding its own display
 * settings, an input length limit where text is typed, and the id, type and readOnly values it
 * passes up to the base class. `Phone` also nests the value types for a phone number, and Gson
 * turns those into a single string through a private serializer.
 */
package com.syrefen.profile.ui.edit

import android.text.InputFilter
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * `type` is private here, so each subclass declares its own public `type` and forwards the same
 * value. `id` and `readOnly` are open so the data-class overrides can expose them.
 */
sealed class ProfileField(open val id: String, private val type: String, open val readOnly: Boolean) {

    /**
     * By default input is capped at 150 characters and the field may be hidden.
     */
    data class Email(
            override val id: String,
            val type: String,
            override val readOnly: Boolean,
            val title: String? = null,
            val hint: String? = null,
            val canBeHidden: Boolean = true,
            val filter: InputFilter = InputFilter.LengthFilter(150)
    ) : ProfileField(id, type, readOnly)

    /**
     * Unlike the other kinds, `Phone` has no defaults, so callers must give title, hint and
     * canBeHidden, even when they are null.
     */
    data class Phone(
            override val id: String,
            val type: String,
            override val readOnly: Boolean,
            val title: String?,
            val hint: String?,
            val canBeHidden: Boolean
    ) : ProfileField(id, type, readOnly) {

        /**
         * Gson reads this annotation and uses `Serializer` for every `PhoneNumber`, so the number
         * goes out as one JSON string, not as an object with country and number members.
         */
        @JsonAdapter(Serializer::class)
        data class PhoneNumber(
                val country: Country,
                val number: String
        ) {
            /**
             * Prints the same two values as the generated `toString`, but labels them "Phone".
             */
            override fun toString(): String = "Phone(country=$country, number=$number)"
        }

        data class Country(
                val country: String,
                val code: Int?,
                val icon: Int
        )

        // Writes "+<code><number>" when a code is known, otherwise the bare number (or "" when empty).
        private class Serializer : JsonSerializer<PhoneNumber> {
            /**
             * A null source gives null, so Gson applies its own null handling.
             */
            override fun serialize(src: PhoneNumber?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonPrimitive? {
                return src?.let {
                    JsonPrimitive(
                            when {
                                // For code 44 and number "7700" the result is "+447700". With a
                                // null code the result is just "7700".
                                it.number.isNotEmpty() && it.country.code != null -> "+${it.country.code}${it.number}"
                                it.number.isNotEmpty() -> it.number
                                else -> ""
                            }
                    )
                }
            }
        }
    }

    /**
     * The constructor takes plain parameters, and each subclass overrides the abstract members, so
     * UI code can read title, hint, error and input settings from any text field.
     */
    sealed class TextField(id: String, type: String, readOnly: Boolean) : ProfileField(id, type, readOnly) {

        abstract val title: String?
        abstract val hint: String?
        abstract val error: String?
        abstract val required: Boolean
        abstract val autofillHint: String?
        abstract val inputType: Int

        /**
         * Editable by default, with a limit of 100 characters.
         */
        data class SingleLine(
                override val id: String,
                val type: String,
                override val readOnly: Boolean = false,
                override val title: String? = null,
                override val hint: String? = null,
                override val error: String? = null,
                override val required: Boolean = false,
                override val autofillHint: String? = null,
                // android.text.InputType flags
                override val inputType: Int = 16449,
                val filter: InputFilter = InputFilter.LengthFilter(100)
        ) : TextField(id, type, readOnly)

        /**
         * Allows up to 1000 characters, the largest limit in this hierarchy.
         */
        data class MultiLine(
                override val id: String,
                val type: String,
                override val readOnly: Boolean = false,
                override val title: String? = null,
                override val hint: String? = null,
                override val error: String? = null,
                override val required: Boolean = false,
                override val autofillHint: String? = null,
                // android.text.InputType flags
                override val inputType: Int = 49233,
                val filter: InputFilter = InputFilter.LengthFilter(1000)
        ) : TextField(id, type, readOnly)

        /**
         * Limited to 500 characters.
         */
        data class Link(
                override val id: String,
                val type: String,
                override val readOnly: Boolean = false,
                override val title: String? = null,
                override val hint: String? = null,
                override val error: String? = null,
                override val required: Boolean = false,
                override val autofillHint: String? = null,
                // android.text.InputType flags
                override val inputType: Int = 17,
                val filter: InputFilter = InputFilter.LengthFilter(500)
        ) : TextField(id, type, readOnly)
    }

    /**
     * Has no title, hint or filter, only the shared identity and read-only flag.
     */
    data class Photo(
            override val id: String,
            val type: String,
            override val readOnly: Boolean
    ) : ProfileField(id, type, readOnly)
}
