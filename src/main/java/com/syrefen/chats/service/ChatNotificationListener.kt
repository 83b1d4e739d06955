/*
 * Notification handler restricted to chat notifications.
 */
package com.syrefen.chats.service

import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler

interface ChatNotificationListener : NotificationHandler<Notification.Chat>
