package com.syrefen.auth.entername

import kotlinx.coroutines.flow.Flow

/**
 * The auth enter name view.
 */
interface EnterNameView {

    /**
     * Returns the last name flow.
     * @return the last name flow.
     */
    fun lastNameChanges(): Flow<CharSequence>

    /**
     * Returns the first name flow.
     * @return the first name flow.
     */
    fun firstNameChanges(): Flow<CharSequence>

    /**
     * Driven by the presenter from whether the entered names are complete.
     */
    fun setContinueEnabled(isEnabled: Boolean)

    /**
     * Called once on bind, before the name flows are collected.
     */
    fun setInitialLastName(lastName: CharSequence)
}
