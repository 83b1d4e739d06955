/*
 * Holds two maps from string keys to nullable strings, one for updated settings and one for
 * removed settings.
 */
package app.auth.model

data class ServerSettings(val updated: Map<String, String?>, val removed: Map<String, String?>)
