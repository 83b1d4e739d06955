/*
 * Lists connection kinds, each paired with a lowercase string value.
 */
package com.syrefen.net

enum class NetworkType(val value: String) {
    NONE("none"),
    MOBILE("mobile"),
    WIFI("wifi"),
    OTHER("other")
}
