/*
 * Carries per-channel notification switches read from JSON. The raw sms, email and push values
 * stay private and nullable, and public getters read a null as false. questionPushes is exposed as
 * it arrives, null included.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

/**
 * Because this is a data class, the generated equals and hashCode cover the raw nullable values. A
 * null sms and a false sms therefore differ, even though both read as false.
 */
data class NotificationsSettings(
    @SerializedName("sms")
    private val smsValue: Boolean? = null,

    @SerializedName("email")
    private val emailValue: Boolean? = null,

    @SerializedName("push")
    private val pushesValue: Boolean? = null,

    @SerializedName("sendQuestionsNotifications")
    val questionPushes: Boolean? = null
) {

    val sms: Boolean get() = smsValue ?: false

    val email: Boolean get() = emailValue ?: false

    val pushes: Boolean get() = pushesValue ?: false

    override fun toString(): String {
        return "NotificationsSettings(" +
                "sms=$smsValue, " +
                "email=$emailValue, " +
                "pushes=$pushesValue, " +
                "questionPushes=$questionPushes" +
                ")"
    }

}
