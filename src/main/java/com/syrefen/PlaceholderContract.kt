package com.syrefen

/** The quests feature, bound when the app has quests. */
interface PlaceholderContract
