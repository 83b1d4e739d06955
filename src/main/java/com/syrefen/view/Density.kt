/*
 * Lists five screen density buckets, declared from lowest to highest.
 */
package com.syrefen.view

enum class Density {
    MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI,
}
