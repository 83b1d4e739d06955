/*
 * Selects how the bundle is sourced: a module path (LINK) or a downloaded archive (ZIP).
 */
package com.syrefen.react

enum class ReactBundleType {
    LINK,
    ZIP
}
