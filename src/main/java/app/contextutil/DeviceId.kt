/*
 * Wraps a device identifier string in an inline value class.
 */
package app.contextutil

@JvmInline
value class DeviceId(
    val value: String
)

typealias DeviceId2 = DeviceId
