/*
 * Names the two modes, QUEST and COURSE, used by quest code.
 */
package com.syrefen.quest

enum class QuestMode {
    QUEST, COURSE;
}
