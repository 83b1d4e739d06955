/*
 * Adds to RegModel2 the registration-info stream that AuthRootModel provides; a null value means
 * no event texts.
 */
package com.syrefen.auth.root

import com.syrefen.api.content.entities.EventStrings
import com.syrefen.auth.base.RegModel2
import kotlinx.coroutines.flow.Flow

internal interface RootModelContract : RegModel2 {

    val state: Flow<EventStrings.RegistrationInfo?>

}
