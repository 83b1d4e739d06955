/*
 * Callers drive it only through start and stop; the interface itself holds no state.
 */
package alarms

/**
 * A background sync that runs while the app is in the foreground: started when the app comes to
 * the foreground and stopped when it goes to the background.
 */
interface AlarmReceiver {

    fun start()

    fun stop()
}
