/*
 * Singleton adapter entry that marks where the sign-up row sits in the list.
 */
package com.syrefen.auth.attendees

import com.minyushov.adapter.AdapterItem

internal object SignUpItem : AdapterItem
