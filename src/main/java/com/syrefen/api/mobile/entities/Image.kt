/*
 * Holds one image URL; reading it before assignment throws UninitializedPropertyAccessException.
 */
package com.syrefen.api.mobile.entities

class Image {
    lateinit var imageUrl: String
}
