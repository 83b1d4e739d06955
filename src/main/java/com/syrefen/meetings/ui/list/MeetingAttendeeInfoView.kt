/*
 * Draws one attendee entry of a meetings list straight onto the canvas, with no child views.
 * setInfo stores a MeetingInfo and requests layout; onMeasure turns its strings into StaticLayouts
 * sized to the measured width and computes the height; onDraw paints those cached layouts top to
 * bottom. The singleLine decision made in onMeasure also decides, in onDraw, which rows appear and
 * how they are spaced. Layouts exist only after a measure pass, so onDraw depends on onMeasure
 * having run for the current info.
 */
package com.syrefen.meetings.ui.list

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.syrefen.meetings.MeetingsDrawableIds
import com.syrefen.meetings.MeetingsColors
import com.syrefen.meetings.MeetingsStrings
import app.contextutil.getTintedDrawable
import kotlin.math.ceil
import kotlin.math.max

internal class MeetingAttendeeInfoView @JvmOverloads constructor(

    context: Context,

    attrs: AttributeSet? = null,

    defStyle: Int = 0

) : View(context, attrs, defStyle) {

    /**
     * Name text is 15dip, converted with the system display metrics rather than the view's
     * context, in the primary text colour and the font family named by a string resource.
     */
    private val namePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).also {

        it.textSize = TypedValue.applyDimension(

            TypedValue.COMPLEX_UNIT_DIP,

            15f,

            Resources.getSystem().displayMetrics
        )

        it.color = ContextCompat.getColor(context, MeetingsColors.textPrimary)
        it.textAlign = Paint.Align.LEFT

        val resId = MeetingsStrings.fontFamily

        it.typeface = Typeface.create(context.getString(resId), Typeface.NORMAL)

    }

    /**
     * Copies every name setting and swaps only the typeface, so the last name renders bold at the
     * same size and colour.
     */
    private val surnamePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).also {
        it.set(namePaint)
        it.typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * Secondary text at 13dip in the secondary colour; companyPaint and timePaint both start as
     * copies of this paint.
     */
    private val rolePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).also {

        it.textSize = TypedValue.applyDimension(

            TypedValue.COMPLEX_UNIT_DIP,

            13f,

            Resources.getSystem().displayMetrics
        )

        val textSecondary = MeetingsColors.textSecondary

        it.color = ContextCompat.getColor(context, textSecondary)
        it.textAlign = Paint.Align.LEFT

        val resId = MeetingsStrings.fontFamily

        it.typeface = Typeface.create(context.getString(resId), Typeface.NORMAL)

    }

    private val companyPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).also {
        it.set(rolePaint)
    }

    /**
     * The SRC_IN filter recolours everything drawn with this paint to the paint's own colour.
     */
    private val timePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).also {
        it.set(rolePaint)
        it.colorFilter = PorterDuffColorFilter(it.color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Cached layouts, assigned together at the end of onMeasure and read by onDraw; a null layout
     * means its row is skipped. As assigned in onMeasure, roleLayout holds the company text and
     * companyLayout holds the position text.
     */
    private var nameLayout: StaticLayout? = null

    private var surnameLayout: StaticLayout? = null

    private var roleLayout: StaticLayout? = null

    private var companyLayout: StaticLayout? = null

    private var dateLayout: StaticLayout? = null

    private var timeLayout: StaticLayout? = null

    /**
     * Set only through setInfo; onDraw reads its meetingDate for the date flag and the two icons.
     */
    private var info: MeetingItem.MeetingInfo? = null

    /**
     * The result of the last measure pass: true when the first name, a space and the last name fit
     * within the measured width.
     */
    private var singleLine: Boolean = false

    init {

        // Default params let the view fill the row width while onMeasure decides the height.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // In the layout editor, a sample attendee with both date and time is fed in, so the
        // preview shows the name row and the date row.
        if (isInEditMode) {

            setInfo(MeetingItem.MeetingInfo(

                    firstName = "Иван",

                    lastName = "Петров",

                    company = "Coca-Cola",

                    position = "CEO",

                    meetingDate = MeetingItem.MeetingInfo.MeetingDate(

                        dayValue = "September 30",

                        dayIcon = context.getTintedDrawable(

                            MeetingsDrawableIds.dateIcon,

                            ContextCompat.getColor(context, MeetingsColors.textSecondary)
                        ),

                        timeValue = "12:00",

                        timeIcon = context.getTintedDrawable(

                            MeetingsDrawableIds.timeIcon,

                            ContextCompat.getColor(context, MeetingsColors.textSecondary)
                        )

                    )
                )

            )

        }

    }

    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)

        // top is the y offset of the next row; each drawn row adds its height plus spacing to it.
        var top = 0

        var layout: StaticLayout?
        var alignedLayout: StaticLayout?

        val date = info?.meetingDate != null

        // date is true whenever info has a meetingDate object, even if its day or time string is
        // null; the date row itself still needs both layouts.
        layout = nameLayout
        alignedLayout = surnameLayout

        if (layout != null && alignedLayout != null) {

            val singleHeight: Int
            val spacing: Int

            // The surname layout is drawn to the right of the first name by translating exactly
            // the first-name layout width, which onMeasure set to the ceiling of the text width.
            // The surname text already begins with a space.
            if (singleLine) {

                canvas.save()

                val width = layout.width

                layout.draw(canvas)
                canvas.translate(width.toFloat(), 0f)

                alignedLayout.draw(canvas)
                canvas.restore()

                singleHeight = max(layout.height, alignedLayout.height)
                spacing = verticalSpacing.toInt()

            } else {

                // In stacked mode, the surname is drawn one first-name height plus verticalSpacing
                // below the first name.
                canvas.save()

                val alignedHeight = layout.height.toFloat()

                layout.draw(canvas)
                canvas.translate(0f, alignedHeight + verticalSpacing)

                alignedLayout.draw(canvas)
                canvas.restore()

                singleHeight = layout.height + alignedLayout.height
                spacing = verticalSpacing.toInt() * 2

            }

            // Example with verticalSpacing 2px and two 20px layouts: single-line mode advances top
            // by 22, stacked mode by 44.
            top += singleHeight + spacing

        }

        layout = roleLayout

        // The company row (roleLayout) is drawn in single-line mode, or in stacked mode when there
        // is no meeting date.
        if ((singleLine || !date) && layout != null) {

            canvas.save()
            canvas.translate(0f, top.toFloat())

            layout.draw(canvas)
            canvas.restore()

            top += layout.height + verticalSpacing.toInt()

        }

        layout = companyLayout

        // The position row is drawn only in single-line mode without a date. top is not advanced
        // afterwards, because the only later row needs a date.
        if (singleLine && !date && layout != null) {

            canvas.save()
            canvas.translate(0f, top.toFloat())

            layout.draw(canvas)
            canvas.restore()

        }

        layout = dateLayout
        alignedLayout = timeLayout

        if (date && layout != null && alignedLayout != null) {

            canvas.save()
            // The date row starts one extra verticalSpacing below top. Each icon is drawn at the
            // current origin using the drawable's own bounds, then the canvas shifts past its
            // intrinsic width plus iconSpacing.
            canvas.translate(0f, top + verticalSpacing)

            var meetingDateLayout = info?.meetingDate

            var icon = meetingDateLayout?.dayIcon

            if (icon != null) {

                icon.draw(canvas)
                canvas.translate(icon.intrinsicWidth + iconSpacing, 0f)

            }

            layout.draw(canvas)

            // horizontalSpacing separates the day text from the time icon that follows it.
            canvas.translate(layout.width + horizontalSpacing, 0f)

            meetingDateLayout = info?.meetingDate

            icon = meetingDateLayout?.timeIcon

            if (icon != null) {

                icon.draw(canvas)
                canvas.translate(icon.intrinsicWidth + iconSpacing, 0f)

            }

            alignedLayout.draw(canvas)
            canvas.restore()

        }

    }

    /**
     * The layouts depend on the measured width, so they are allocated here on every measure pass.
     */
    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // super.onMeasure fixes measuredWidth from the spec; that width limits every line built
        // below, and the height set at the end replaces the one super set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The four text layouts are cleared first; all six fields are then reassigned together
        // from the locals at the end.
        nameLayout = null
        surnameLayout = null
        roleLayout = null
        companyLayout = null

        val layout: StaticLayout?
        val alignedLayout: StaticLayout?

        val singleLayout: StaticLayout?
        val positionLayout: StaticLayout?

        val dayLayout: StaticLayout?
        val hourLayout: StaticLayout?

        val measuredWidth = measuredWidth

        val themeInfo = info

        val firstName = themeInfo?.firstName
        val lastName = themeInfo?.lastName

        val company = themeInfo?.company
        val position = themeInfo?.position

        val meetingDate = themeInfo?.meetingDate

        val day = meetingDate?.dayValue
        val time = meetingDate?.timeValue

        // A missing name counts as zero width. Example: a name of 80px, a surname of 120px and a
        // space of 5px need 205px, so a 300px-wide view goes single-line and a 200px-wide view
        // stacks.
        val nameTextWidth = if (firstName != null) namePaint.measureText(firstName) else 0f
        val surnameTextWidth = if (lastName != null) surnamePaint.measureText(lastName) else 0f
        val spaceWidth = surnamePaint.measureText(" ")

        val maxAvailableWidth = measuredWidth.toFloat()

        // Name and surname share one line when both fit into the width
        singleLine = nameTextWidth + surnameTextWidth + spaceWidth <= maxAvailableWidth

        if (singleLine) {

            if (firstName != null && lastName != null) {

                // A width of ceil(nameTextWidth) keeps the name unwrapped and is the offset onDraw
                // uses to place the surname; for example, 80.3px gives 81.
                layout = StaticLayout(
                    firstName, 0, firstName.length, namePaint, ceil(nameTextWidth).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
                )

                // The leading space puts the gap inside the surname layout; the end index 1 +
                // lastName.length covers both the space and the name.
                val alignedText = " $lastName"

                alignedLayout = StaticLayout(

                    alignedText,

                    0,

                    1 + lastName.length,

                    surnamePaint,

                    ceil(spaceWidth + surnameTextWidth).toInt(),

                    Layout.Alignment.ALIGN_NORMAL,

                    1f,

                    0f,

                    false
                )

            } else {

                layout = null
                alignedLayout = null

            }

            // The company is ellipsized at the end to the full width, then laid out exactly as
            // wide as the shortened text so it stays on one line.
            if (company != null) {

                val truncated = TextUtils.ellipsize(
                    company,
                    rolePaint,
                    maxAvailableWidth,
                    TextUtils.TruncateAt.END).toString()

                singleLayout = StaticLayout(
                    truncated, 0, truncated.length, rolePaint, rolePaint.measureText(truncated).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
                )

            } else {

                singleLayout = null

            }

            // The date row needs both the day and time strings, and then the position line is left
            // out; otherwise the position is ellipsized and laid out instead.
            if (day != null && time != null) {

                dayLayout = StaticLayout(

                    day, 0, day.length, timePaint, timePaint.measureText(day).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false

                )

                hourLayout = StaticLayout(

                    time, 0, time.length, timePaint, timePaint.measureText(time).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false

                )

                positionLayout = null

            } else {

                if (position != null) {

                    val truncatedPosition = TextUtils.ellipsize(
                        position,
                        companyPaint,
                        maxAvailableWidth,
                        TextUtils.TruncateAt.END).toString()

                    positionLayout = StaticLayout(
                        truncatedPosition,
                        0,
                        truncatedPosition.length,
                        companyPaint,
                        companyPaint.measureText(truncatedPosition).toInt(),
                        Layout.Alignment.ALIGN_NORMAL, 1f,
                        0f,
                        false)

                } else {

                    positionLayout = null

                }

                dayLayout = null
                hourLayout = null

            }

        } else {

            // In stacked mode each name gets its own line, ellipsized separately to the full
            // width.
            if (firstName != null && lastName != null) {

                var truncated = TextUtils.ellipsize(
                    firstName,
                    namePaint,
                    maxAvailableWidth,
                    TextUtils.TruncateAt.END).toString()

                layout = StaticLayout(
                    truncated, 0, truncated.length, namePaint, namePaint.measureText(truncated).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
                )

                truncated = TextUtils.ellipsize(

                    lastName,

                    surnamePaint,

                    maxAvailableWidth,

                    TextUtils.TruncateAt.END)

                    .toString()

                alignedLayout = StaticLayout(

                    truncated, 0, truncated.length, surnamePaint, surnamePaint.measureText(truncated).toInt(),

                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false

                )

            } else {

                layout = null
                alignedLayout = null

            }

            // In stacked mode a date replaces the company line, and the position line is never
            // laid out.
            if (day != null && time != null) {

                dayLayout = StaticLayout(

                    day, 0, day.length, timePaint, timePaint.measureText(day).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false

                )

                hourLayout = StaticLayout(

                    time, 0, time.length, timePaint, timePaint.measureText(time).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false

                )

                positionLayout = null
                singleLayout = null

            } else {

                if (company == null) {

                    singleLayout = null

                } else {

                    val truncated = TextUtils.ellipsize(
                        company,
                        rolePaint,
                        maxAvailableWidth,
                        TextUtils.TruncateAt.END).toString()

                    singleLayout = StaticLayout(
                        truncated, 0, truncated.length, rolePaint, rolePaint.measureText(truncated).toInt(),
                        Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
                    )

                }

                positionLayout = null
                dayLayout = null
                hourLayout = null

            }

        }

        // Each row height includes a trailing verticalSpacing; the position row adds the paint
        // descent instead, and the date row adds both spacing and descent.
        val nameHeight = if (layout != null) layout.height + verticalSpacing else 0f

        val surnameHeight = if (alignedLayout != null) alignedLayout.height + verticalSpacing else 0f

        val roleHeight = if (singleLayout != null) singleLayout.height + verticalSpacing else 0f

        val companyHeight = if (positionLayout != null) positionLayout.height + companyPaint.descent() else 0f

        val dateHeight = if (dayLayout != null && hourLayout != null) {
            max(dayLayout.height, hourLayout.height) + verticalSpacing + timePaint.descent()
        } else {
            0f
        }

        // In single-line mode the name row counts once and its trailing spacing is dropped, while
        // stacked mode adds both name rows. Example with 2px spacing and 20px layouts: 20 versus
        // 44, before the lower rows are added.
        val height = (if (singleLine) max(nameHeight, surnameHeight) - verticalSpacing else nameHeight + surnameHeight) +
            roleHeight + companyHeight + dateHeight

        nameLayout = layout
        surnameLayout = alignedLayout

        roleLayout = singleLayout

        companyLayout = positionLayout
        dateLayout = dayLayout
        timeLayout = hourLayout

        // The measured width is kept, and the float height is truncated to Int.
        setMeasuredDimension(measuredWidth, height.toInt())

    }

    /**
     * Layouts are built only in onMeasure, so requestLayout is what gets new info measured and
     * then drawn.
     */
    fun setInfo(info: MeetingItem.MeetingInfo) {

        this.info = info

        requestLayout()

    }

    companion object {

        /**
         * These spacings use the system display metrics and are shared by all instances; at
         * density 2.0, the vertical and icon spacings are 4px and the horizontal spacing is 32px.
         */
        private val verticalSpacing = TypedValue.applyDimension(

            TypedValue.COMPLEX_UNIT_DIP,

            2f,

            Resources.getSystem().displayMetrics
        )

        private val horizontalSpacing = TypedValue.applyDimension(

            TypedValue.COMPLEX_UNIT_DIP,

            16f,

            Resources.getSystem().displayMetrics
        )

        private val iconSpacing = TypedValue.applyDimension(

            TypedValue.COMPLEX_UNIT_DIP,

            2f,

            Resources.getSystem().displayMetrics
        )

    }

}
