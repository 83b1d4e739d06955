/*
 * Identifies a removed room by its id, with a removal date that may be null.
 */
package app.auth.model

import java.util.Date

data class RemovedRoom(val id: String, val removeDate: Date?)
