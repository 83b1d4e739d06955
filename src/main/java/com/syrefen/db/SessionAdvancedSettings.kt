/*
 * Lists the session advanced-setting flags: enabled, questions and premoderation.
 */
package com.syrefen.db

enum class SessionAdvancedSettings {
    ADVANCED_SETTINGS_ENABLED, QUESTIONS, PREMODERATION;
}
