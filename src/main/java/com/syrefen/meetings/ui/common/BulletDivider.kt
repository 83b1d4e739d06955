/*
 * Custom view that draws a vertical column of rounded bars, with the gap between each pair of bars
 * filled by a row of narrower rounded dots, all in one tint colour. Sizes and counts come from
 * styled attributes in init, and the gap and dot spacing are derived from them. The two shapes are
 * built once as paths and stamped repeatedly in onDraw by translating the canvas. onMeasure asks
 * for one bar's width and the column's height plus padding.
 */
package com.syrefen.meetings.ui.common

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.syrefen.meetings.R

class BulletDivider(context: Context, attrs: AttributeSet?) : View(context, attrs) {

	private val paint: Paint
	private val bulletPath: Path
	private val dotPath: Path

	private val bulletColor: Int
	private val bulletHeight: Int
	private val cornerRadius: Int
	private val orientation: Int
	private val bulletWidth: Int
	private val bulletGap: Int
	private val bulletCount: Int

	private val dotWidth: Int
	private val dotSpacing: Int
	private val dotCount: Int
	private val dotOffset: Float

	init {
		val attributes = context.obtainStyledAttributes(attrs, R.styleable.BulletDivider)
		bulletColor = attributes.getColor(R.styleable.BulletDivider_bulletColor, Color.BLACK)
		bulletHeight = attributes.getDimensionPixelSize(R.styleable.BulletDivider_bulletHeight, DEFAULT_BULLET_HEIGHT)
		// Half the height gives the bars and dots fully rounded ends.
		cornerRadius = bulletHeight / 2
		orientation = attributes.getInt(R.styleable.BulletDivider_orientation, 1)
		bulletWidth = attributes.getDimensionPixelSize(R.styleable.BulletDivider_bulletWidth, DEFAULT_BULLET_WIDTH)
		bulletCount = attributes.getInt(R.styleable.BulletDivider_bulletCount, 3)

		val gap = attributes.getDimensionPixelSize(R.styleable.BulletDivider_bulletSpan, DEFAULT_SPAN)
		// The span attribute is measured from one bar's top to the next, so the empty gap excludes
		// a bar height; the default 40dp span with 4dp bars leaves 36dp.
		bulletGap = gap - bulletHeight

		dotWidth = attributes.getDimensionPixelSize(R.styleable.BulletDivider_dotWidth, DEFAULT_DOT_WIDTH)
		dotCount = attributes.getInt(R.styleable.BulletDivider_dotCount, 3)
		// Must run after bulletGap, bulletHeight and dotCount are assigned, since it reads all
		// three.
		dotSpacing = computeDotSpacing()
		attributes.recycle()

		// 0 aligns the dots to the start of the bullet, 2 to its end, anything else centres them
		val offset = when (orientation) {
			0 -> 0F
			2 -> (bulletWidth - dotWidth).toFloat()
			else -> (bulletWidth - dotWidth) / 2F
		}
		dotOffset = offset

		paint = Paint(Paint.ANTI_ALIAS_FLAG)
		// SRC_IN tints every drawn pixel with bulletColor while keeping the path's anti-aliased
		// alpha.
		paint.colorFilter = PorterDuffColorFilter(bulletColor, PorterDuff.Mode.SRC_IN)
		paint.style = Paint.Style.FILL

		bulletPath = createBulletPath()
		dotPath = createDotPath()
	}

	/**
	 * Splits the gap left after dotCount dots into dotCount + 1 equal spaces: a 36 px gap with 4
	 * px height and 3 dots gives (36 - 12) / 4 = 6 px; integer division drops any remainder.
	 */
	private fun computeDotSpacing(): Int {
		val occupied = bulletGap - bulletHeight * dotCount
		return occupied / (dotCount + 1)
	}

	private fun createBulletPath(): Path {
		val rect = RectF(0F, 0F, bulletWidth.toFloat(), bulletHeight.toFloat())
		val path = Path()
		path.addRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
		return path
	}

	private fun createDotPath(): Path {
		val rect = RectF(0F, 0F, dotWidth.toFloat(), bulletHeight.toFloat())
		val path = Path()
		path.addRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
		return path
	}

	private fun resolveSize(mode: Int, size: Int, contentSize: Int): Int = when (mode) {
		MeasureSpec.EXACTLY -> size
		MeasureSpec.AT_MOST -> minOf(contentSize, size)
		else -> contentSize
	}

	override fun onDraw(canvas: Canvas) {
		val bulletGap = bulletGap.toFloat()
		val dotSpacing = dotSpacing.toFloat()
		val bulletHeight = bulletHeight.toFloat()

		canvas.save()
		repeat(bulletCount) {
			canvas.drawPath(bulletPath, paint)
			canvas.translate(0F, bulletHeight + bulletGap)
		}
		canvas.restore()

		// For gap b the dots start at the bottom of bar b, at b * gap + (b + 1) * height; with
		// height 4 and gap 36, gap 1 starts at y 44. Each dot is preceded by one spacing.
		repeat(bulletCount - 1) { bullet ->
			canvas.save()

			canvas.translate(dotOffset, 0F)
			canvas.translate(0F, bullet * bulletGap)
			canvas.translate(0F, (bullet + 1) * bulletHeight)

			repeat(dotCount) {
				canvas.translate(0F, dotSpacing)
				canvas.drawPath(dotPath, paint)
				canvas.translate(0F, bulletHeight)
			}

			canvas.restore()
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)

		val widthSize = MeasureSpec.getSize(widthMeasureSpec)
		val heightSize = MeasureSpec.getSize(heightMeasureSpec)

		val desiredWidth = bulletWidth + paddingLeft + paddingRight
		// Bars plus the gaps between them, for example 3 * (4 + 36) - 36 = 84 px.
		val desiredHeight = bulletCount * (bulletHeight + bulletGap) - bulletGap + paddingTop + paddingBottom

		val width = resolveSize(widthMode, widthSize, desiredWidth)
		val height = resolveSize(heightMode, heightSize, desiredHeight)
		setMeasuredDimension(width, height)
	}

	companion object {

		/**
		 * These defaults convert dp with the system display metrics when the class is first
		 * loaded.
		 */
		private val DEFAULT_BULLET_HEIGHT = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4F, Resources.getSystem().displayMetrics).toInt()
		private val DEFAULT_BULLET_WIDTH = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20F, Resources.getSystem().displayMetrics).toInt()
		private val DEFAULT_DOT_WIDTH = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10F, Resources.getSystem().displayMetrics).toInt()
		private val DEFAULT_SPAN = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40F, Resources.getSystem().displayMetrics).toInt()
	}
}
