/*
 * Holds event text strings grouped into nested data classes, one per screen or topic. Every group
 * and every string is nullable and defaults to null, so an instance with only some groups filled
 * is valid.
 */
package com.syrefen.api.content.entities

/**
 * Readers must null-check twice, first the group and then its string, for example menu?.exit, and
 * supply their own fallback text when either is null.
 */
data class EventStrings(
        val registrationInfo: RegistrationInfo? = null,
        val onboardingInfo: OnboardingInfo? = null,
        val attendeeInfo: AttendeeInfo? = null,
        val errors: Errors? = null,
        val menu: Menu? = null,
        val authWelcome: AuthWelcome? = null,
        val profileReport: ProfileReport? = null,
        val profileDelete: ProfileDelete? = null
) {
    data class RegistrationInfo(
            val title: String? = null,
            val text: String? = null
    )

    data class OnboardingInfo(
            val title: String? = null,
            val text: String? = null
    )

    data class AttendeeInfo(
            val title: String? = null
    )

    data class Errors(
            val profileNotFound: String? = null
    )

    data class Menu(
            val exit: String? = null
    )

    data class AuthWelcome(
            val subtitle: String? = null
    )

    data class ProfileReport(
            val description: String? = null
    )

    data class ProfileDelete(
            val description: String? = null
    )
}
