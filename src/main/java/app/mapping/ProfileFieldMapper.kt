/*
 * Flattens profile field groups into group rows and field rows for one event and locale, keeping
 * order as indices: each group's position in the list and each field's position within its group.
 */
package app.mapping

import com.syrefen.api.content.entities.ProfileField
import com.syrefen.api.content.entities.ProfileFieldGroup
import com.syrefen.db.ProfileField2
import com.syrefen.db.ProfileFieldGroup2

internal fun List<ProfileFieldGroup>.toProfileFieldsResult(eventId: Long, locale: String): ProfileFieldsResult {
    val groups = mutableListOf<ProfileFieldGroup2>()
    val fields = mutableListOf<ProfileField2>()

    forEachIndexed { index, group ->
        groups.add(ProfileFieldGroup2(group.id, eventId, locale, group.title, group.icon, index))

        // A null fields list adds nothing; unset options default to not hideable, an empty switch
        // title, editable and searchable, and the constant false argument is the same for every
        // field.
        fields.addAll(
            group.fields
                .orEmpty()
                .mapIndexed { fieldIndex, field ->
                    ProfileField2(
                        field.id,
                        eventId,
                        locale,
                        group.id,
                        field.type,
                        field.label.orEmpty(),
                        field.hint,
                        false,
                        field.canBeHiddenSwitch?.visible ?: false,
                        field.canBeHiddenSwitch?.title ?: "",
                        field.readOnly ?: false,
                        field.searchable ?: true,
                        fieldIndex
                    )
                }
        )
    }

    return ProfileFieldsResult(groups, fields)
}
