/*
 * Identity transformation whose fixed key "required" becomes part of Picasso's cache key.
 */
package com.syrefen.picasso

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

object RequiredImageTransformation : Transformation {
	override fun transform(source: Bitmap): Bitmap = source

	override fun key(): String = "required"
}
