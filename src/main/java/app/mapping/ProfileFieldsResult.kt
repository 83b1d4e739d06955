/*
 * Pairs the group and field rows produced by toProfileFieldsResult.
 */
package app.mapping

import com.syrefen.db.ProfileField2
import com.syrefen.db.ProfileFieldGroup2

class ProfileFieldsResult(val groups: List<ProfileFieldGroup2>, val fields: List<ProfileField2>)
