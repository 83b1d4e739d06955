/*
 * Repository bound as the PlaceholderContract singleton in the quests Koin module.
 */
package com.syrefen.quests

import com.syrefen.PlaceholderContract

internal class QuestRepositoryImpl : PlaceholderContract
