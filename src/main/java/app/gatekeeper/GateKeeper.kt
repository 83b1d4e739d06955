/*
 * Holds a single named boolean flag; the registry keys these by name.
 */
package app.gatekeeper

internal data class GateKeeper(val name: String, val value: Boolean)
