/*
 * An AppCompatImageView that rounds the corners of bitmap images by a radius read from its
 * cornerRadius attribute. setImageDrawable wraps each BitmapDrawable in a RoundedDrawable that
 * carries the radius and the view's scale type, and c gives bitmaps the same treatment. With a
 * radius of 0, images are left unrounded, and drawables that are not bitmaps always pass through
 * as given.
 */
package com.allenex.syrefen.ui.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.R
import com.makeramen.roundedimageview.RoundedDrawable

class ImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val cornerRadius: Float

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ImageView,
            defStyleAttr, 0
        )
        // The radius defaults to 0, which turns rounding off; the typed array is recycled once it
        // has been read.
        cornerRadius = typedArray.getDimension(
            R.styleable.ImageView_cornerRadius,
            0f
        )
        typedArray.recycle()
    }

    /**
     * Bitmaps turned into drawables here get the same corner rounding as drawables passed to
     * setImageDrawable.
     */
    fun c(bitmap: Bitmap): Drawable {
        return toRoundedDrawable(bitmap)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(roundDrawable(drawable))
    }

    private fun roundDrawable(drawable: Drawable?): Drawable? {
        var resultDrawable: Drawable? = drawable
        // Only bitmap drawables are rounded; other drawables, and null, pass through unchanged.
        if (cornerRadius > 0f && drawable is BitmapDrawable) {
            val roundedDrawable = RoundedDrawable.fromDrawable(drawable) as RoundedDrawable
            resultDrawable = roundedDrawable
            applyCornerStyle(roundedDrawable)
        }
        return resultDrawable
    }

    private fun applyCornerStyle(roundDrawable: RoundedDrawable) {
        with(roundDrawable) {
            setCornerRadius(this@ImageView.cornerRadius)
            // The scale type is copied when the drawable is made, so a later change to the view's
            // scale type does not reach it.
            setScaleType(this@ImageView.scaleType)
        }
    }

    private fun toRoundedDrawable(bitmap: Bitmap): Drawable {
        // A zero radius gives a plain BitmapDrawable built with this view's resources.
        return if (cornerRadius > 0f)
            RoundedDrawable.fromBitmap(bitmap).also(::applyCornerStyle)
        else BitmapDrawable(resources, bitmap)
    }
}
