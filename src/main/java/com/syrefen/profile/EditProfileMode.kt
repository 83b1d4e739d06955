/*
 * The navigator passes this value unchanged into EditProfileKey.
 */
package com.syrefen.profile

/** Where the profile editor is opened from: right after sign-up, or from the menu. */
enum class EditProfileMode {
    ONBOARDING,
    MENU
}
