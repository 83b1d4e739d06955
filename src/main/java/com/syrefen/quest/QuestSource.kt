/*
 * Enumerates three source values: MENU, COURSES and NOTIFICATION.
 */
package com.syrefen.quest

enum class QuestSource {
    MENU, COURSES, NOTIFICATION;
}
