/*
 * Declares the handler type for question notifications.
 */
package com.syrefen.service

import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler

interface QuestionNotificationListener :
	NotificationHandler<Notification.Question> {
}
