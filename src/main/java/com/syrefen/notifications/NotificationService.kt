/*
 * Contract for starting the service, subscribing to tags, registering one handler per notification
 * KClass, and showing or updating notifications from suspend code.
 */
package com.syrefen.notifications

import android.content.Context
import kotlin.reflect.KClass

interface NotificationService {
    fun start()

    fun subscribe(tags: List<String>)

    fun registerHandler(dataType: KClass<out Notification>, handler: NotificationHandler<out Notification>)

    suspend fun <T : Notification> show(context: Context, notification: T)

    suspend fun <T : Notification> update(context: Context, notification: T)
}
