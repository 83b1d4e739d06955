/*
 * A single shared array, empty here, so it lists no tags.
 */
package app.constants

/** The push tags every installation subscribes to. */
object NotificationTags {
    val tags = arrayOf<String>()
}
