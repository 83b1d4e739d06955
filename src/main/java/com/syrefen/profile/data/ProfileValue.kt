/*
 * Common shape of a profile field value: its field id and whether it is empty.
 */
package com.syrefen.profile.data

interface ProfileValue<T> {

    val fieldId: String

    val isEmpty: Boolean
}
