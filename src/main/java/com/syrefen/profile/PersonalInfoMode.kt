/*
 * The navigator passes this value unchanged into PersonalInfoKey.
 */
package com.syrefen.profile

/** Where the personal info screen is opened from: right after sign-up, or from the menu. */
enum class PersonalInfoMode {
    ONBOARDING,
    MENU
}
