/*
 * Holds a phone number and an email address together as immutable values.
 */
package com.syrefen.profile.ui.notifications

data class NotificationsContacts(val phone: String,
                                 val email: String)
