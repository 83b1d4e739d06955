/*
 * Two fixed language codes, English and Russian, in plain form.
 */
package app.constants

/** The language tags the app has texts for. */
object SupportedLanguages {
    val language = arrayOf("en", "ru")
}
