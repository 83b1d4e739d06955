/*
 * Two build kinds, DEBUG and RELEASE, with no data attached.
 */
package com.syrefen

enum class BuildType {
    DEBUG,
    RELEASE
}
