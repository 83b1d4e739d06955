/*
 * Suspend calls the presenter makes for policy content, the accept label, and reading, resetting
 * or recording acceptance.
 */
package com.syrefen.privacy.ui

internal interface PrivacyPolicyApi {

    suspend fun loadPolicyText(): String

    suspend fun acceptPolicy()
    suspend fun getAcceptText(): CharSequence

    suspend fun isPolicyAccepted(): Boolean
    suspend fun isAcceptRequired(): Boolean

    suspend fun getPages(): List<PrivacyPolicyPage>

    suspend fun resetPolicyState()
}
