package com.syrefen.auth

import flow.h_2

/**
 * Every new key starts from an empty RegistrationScopeModel with all defaults.
 */
class RegistrationKey : h_2<RegistrationScopeModel>() {

    companion object

    override fun a(): RegistrationScopeModel = RegistrationScopeModel()
}
