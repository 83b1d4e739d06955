/*
 * Scope key whose provider creates a fresh RegistrationScopeModel with all defaults.
 */
package com.syrefen.auth

import com.syrefen.flow.ScopeModelProvider

class RegistrationKey : ScopeModelProvider<RegistrationScopeModel>() {

    override fun create(): RegistrationScopeModel = RegistrationScopeModel()

    companion object
}
