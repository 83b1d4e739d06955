/*
 * Draws an attendee's first and last name, plus a company, position and meeting status caption,
 * straight onto the canvas with StaticLayouts and no child views. bind stores the texts, picks the
 * status string, color and tinted icon, then asks for a new measure. onMeasure chooses a one-line
 * or two-line name arrangement, builds each needed layout cut to the view width and adds up their
 * heights. onDraw stacks the same layouts in the same order. Both passes share the singleLine flag
 * and the layout fields, so what is drawn always comes from the latest measure pass.
 */
package com.allenex.syrefen.ui.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.withSave
import androidx.core.graphics.withTranslation
import app.R
import com.syrefen.meetings.MeetingStatus
import app.contextutil.getTintedDrawable
import app.text.createStaticLayout
import kotlin.math.max

class AttendeeInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Names use 16dp text and captions use 13dp; only the last name is bold.
     */
    private val firstNamePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val lastNamePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val companyPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val positionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val statusPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Set only by bind from the meeting status; both become null when there is no status, which
     * leaves the status out of measuring and drawing.
     */
    private var statusText: String? = null
    private var statusIcon: Drawable? = null

    /**
     * Written by onMeasure and read by onDraw; the two must agree, since the measured height was
     * summed for the arrangement this flag selects.
     */
    private var singleLine: Boolean = false

    /**
     * Never hold an empty string: bind turns empty input into null, so null checks alone decide
     * which lines appear.
     */
    private var firstName: String? = null
    private var lastName: String? = null
    private var company: String? = null
    private var position: String? = null

    /**
     * Cleared and rebuilt on every onMeasure; a null layout is a line that is neither measured nor
     * drawn.
     */
    private var firstNameLayout: StaticLayout? = null
    private var lastNameLayout: StaticLayout? = null
    private var companyLayout: StaticLayout? = null
    private var positionLayout: StaticLayout? = null
    private var statusLayout: StaticLayout? = null

    init {
        // Default params for a view created in code; params the parent gives when adding the view
        // take their place.
        setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        firstNamePaint.setColor(ContextCompat.getColor(context, R.color.attendee_name_text))
        // Sizes are converted from dp with the system display metrics rather than this view's own
        // resources.
        firstNamePaint.setTextSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16F,
                Resources.getSystem().displayMetrics
            )
        )
        firstNamePaint.setTextAlign(Paint.Align.LEFT)

        lastNamePaint.setColor(ContextCompat.getColor(context, R.color.attendee_name_text))
        lastNamePaint.setTextSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16F,
                Resources.getSystem().displayMetrics
            )
        )
        lastNamePaint.setTextAlign(Paint.Align.LEFT)
        lastNamePaint.typeface = Typeface.DEFAULT_BOLD

        // One caption typeface, made from the family name held in a string resource, is shared by
        // the company, position and status paints.
        val captionTypeface = Typeface.create(context.getString(R.string.caption_font_family), Typeface.NORMAL)

        companyPaint.setColor(ContextCompat.getColor(context, R.color.attendee_caption_text))
        companyPaint.setTextSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                13F,
                Resources.getSystem().displayMetrics
            )
        )
        companyPaint.setTextAlign(Paint.Align.LEFT)
        companyPaint.typeface = captionTypeface

        positionPaint.setColor(ContextCompat.getColor(context, R.color.attendee_caption_text))
        positionPaint.setTextSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                13F,
                Resources.getSystem().displayMetrics
            )
        )
        positionPaint.setTextAlign(Paint.Align.LEFT)
        positionPaint.typeface = captionTypeface

        // No color is set here: bind sets the status paint's color for each status.
        statusPaint.setTextSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                13F,
                Resources.getSystem().displayMetrics
            )
        )
        statusPaint.setTextAlign(Paint.Align.LEFT)
        statusPaint.typeface = captionTypeface

        // Sample data so the layout editor preview shows a filled view; no status is passed, so no
        // status line appears.
        if (isInEditMode) {
            bind(
                "Ivan",
                "Ivanov",
                "Company",
                "Position",
                null
            )
        }
    }

    /**
     * Cuts the company to one line ending in an ellipsis when it is wider than availableWidth,
     * then sizes the layout to the cut text's own width. A null company returns early and leaves
     * companyLayout at the null set by onMeasure.
     */
    private fun ellipsizeCompany(availableWidth: Float) {
        val text = company ?: return
        val ellipsized = TextUtils.ellipsize(text, companyPaint, availableWidth, TextUtils.TruncateAt.END)
        companyLayout =
            createStaticLayout(
                ellipsized,
                paint = companyPaint,
                width = companyPaint.measureText(ellipsized.toString()).toInt()
            )
    }

    /**
     * Unlike the caption methods, a null first name still yields a layout of empty text, because
     * onDraw draws nothing unless both name layouts exist.
     */
    private fun ellipsizeFirstName(availableWidth: Float) {
        val text = firstName.orEmpty()
        val ellipsized = TextUtils.ellipsize(text, firstNamePaint, availableWidth, TextUtils.TruncateAt.END)
        firstNameLayout =
            createStaticLayout(
                ellipsized,
                paint = firstNamePaint,
                width = firstNamePaint.measureText(ellipsized.toString()).toInt()
            )
    }

    /**
     * Used on the one-line path, where onMeasure has already checked that the full name fits, so
     * the text is laid out uncut at its measured width.
     */
    private fun createFirstNameLayout(width: Int) {
        val text = firstName.orEmpty()
        firstNameLayout =
            createStaticLayout(
                text,
                paint = firstNamePaint,
                width = width
            )
    }

    /**
     * Same as ellipsizeFirstName but with the bold paint; on the two-line path the surname has its
     * own line, so no leading space is added.
     */
    private fun ellipsizeLastName(availableWidth: Float) {
        val text = lastName.orEmpty()
        val ellipsized = TextUtils.ellipsize(text, lastNamePaint, availableWidth, TextUtils.TruncateAt.END)
        lastNameLayout =
            createStaticLayout(
                ellipsized,
                paint = lastNamePaint,
                width = lastNamePaint.measureText(ellipsized.toString()).toInt()
            )
    }

    /**
     * The leading space separates the surname from the first name drawn just left of it, and the
     * width onMeasure passes includes it: a 120 px surname and a 10 px space give a 130 px layout.
     */
    private fun createLastNameLayout(width: Int) {
        val text = lastName.orEmpty()
        lastNameLayout =
            createStaticLayout(
                " $text",
                paint = lastNamePaint,
                width = width
            )
    }

    /**
     * Cut to one line with statusPaint, whose color bind set; a null statusText returns early and
     * leaves statusLayout null.
     */
    private fun ellipsizeStatus(availableWidth: Float) {
        val text = statusText ?: return
        val ellipsized = TextUtils.ellipsize(text, statusPaint, availableWidth, TextUtils.TruncateAt.END)
        statusLayout =
            createStaticLayout(
                ellipsized,
                paint = statusPaint,
                width = statusPaint.measureText(ellipsized.toString()).toInt()
            )
    }

    /**
     * Follows the same cut-to-width rule as the company; a null position leaves positionLayout
     * null.
     */
    private fun ellipsizePosition(availableWidth: Float) {
        val text = position ?: return
        val ellipsized = TextUtils.ellipsize(text, positionPaint, availableWidth, TextUtils.TruncateAt.END)
        positionLayout =
            createStaticLayout(
                ellipsized,
                paint = positionPaint,
                width = positionPaint.measureText(ellipsized.toString()).toInt()
            )
    }

    fun bind(
        firstName: String?,
        lastName: String?,
        company: String?,
        position: String?,
        status: MeetingStatus?
    ) {
        this.firstName = if (firstName.isNullOrEmpty()) null else firstName
        this.lastName = if (lastName.isNullOrEmpty()) null else lastName
        this.company = if (company.isNullOrEmpty()) null else company
        this.position = if (position.isNullOrEmpty()) null else position

        // Each status sets the text, the text color and an icon. CONFIRMED and NEED_CONFIRMATION
        // give text and icon one color, while WAIT_CONFIRMATION and CANCELED keep caption-colored
        // text and color only the icon.
        when (status) {
            MeetingStatus.CONFIRMED -> {
                statusText = resources.getString(R.string.meeting_status_confirmed)
                statusPaint.color = ContextCompat.getColor(context, R.color.meeting_status_confirmed)
                statusIcon =
                    context.getTintedDrawable(
                        R.drawable.ic_meeting_status_confirmed,
                        statusPaint.color
                    )
            }

            MeetingStatus.NEED_CONFIRMATION -> {
                statusText = resources.getString(R.string.meeting_status_need_confirmation)
                statusPaint.color = ContextCompat.getColor(context, R.color.meeting_status_need_confirmation)
                statusIcon =
                    context.getTintedDrawable(
                        R.drawable.ic_meeting_status_need_confirmation,
                        statusPaint.color
                    )
            }

            MeetingStatus.WAIT_CONFIRMATION -> {
                statusText = resources.getString(R.string.meeting_status_wait_confirmation)
                statusPaint.color = ContextCompat.getColor(context, R.color.attendee_caption_text)
                statusIcon =
                    context.getTintedDrawable(
                        R.drawable.ic_meeting_status_wait_confirmation,
                        ContextCompat.getColor(context, R.color.meeting_status_need_confirmation)
                    )
            }

            MeetingStatus.CANCELED -> {
                statusText = resources.getString(R.string.meeting_status_canceled)
                statusPaint.color = ContextCompat.getColor(context, R.color.attendee_caption_text)
                statusIcon =
                    context.getTintedDrawable(
                        R.drawable.ic_meeting_status_canceled,
                        ContextCompat.getColor(context, R.color.meeting_status_canceled)
                    )
            }

            // FINISHED reuses the confirmed icon but tints it with the caption color, the same
            // color as its text.
            MeetingStatus.FINISHED -> {
                statusText = context.getString(R.string.meeting_status_finished)
                statusPaint.color = ContextCompat.getColor(context, R.color.attendee_caption_text)
                statusIcon =
                    context.getTintedDrawable(
                        R.drawable.ic_meeting_status_confirmed,
                        statusPaint.color
                    )
            }

            else -> {
                // No status, including null, clears the text and icon; statusPaint keeps its last
                // color, which goes unused while statusText is null.
                statusText = null
                statusIcon = null
            }
        }

        // New text layouts are built in the next onMeasure; the redraw is asked for as well, since a
        // layout that keeps the view's size draws nothing anew.
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val firstNameLayout = firstNameLayout
        val lastNameLayout = lastNameLayout
        val companyLayout = companyLayout
        val positionLayout = positionLayout
        val statusLayout = statusLayout
        val statusIcon = statusIcon
        // Captions are drawn only under a name: when both name layouts are missing the view draws
        // nothing, even if caption layouts exist.
        if (firstNameLayout != null && lastNameLayout != null) {
            if (singleLine) {
                // The first name is drawn at the origin, and the surname, which starts with a
                // space, is drawn right after it at the first name layout's width.
                canvas.save()
                firstNameLayout.draw(canvas)
                canvas.translate(firstNameLayout.width.toFloat(), 0f)
                lastNameLayout.draw(canvas)
                canvas.restore()
                // The next row starts below the taller name layout plus the line gap, which is cut
                // to whole pixels here.
                var offsetY = (max(
                    firstNameLayout.height,
                    lastNameLayout.height
                ) + lineSpacing.toInt()).toFloat()
                // With a company, at most one more caption follows it: the status if present,
                // otherwise the position, matching the choice made in onMeasure.
                if (companyLayout != null) {
                    canvas.withTranslation(0f, offsetY) {
                        companyLayout.draw(this)
                    }
                    offsetY += companyLayout.height + lineSpacing.toInt()
                    if (statusLayout != null) {
                        canvas.withTranslation(0f, offsetY) {
                            if (statusIcon != null) {
                                statusIcon.draw(canvas)
                                // The text moves right by the icon width plus iconSpacing and down
                                // by half the height difference, which centers it on the icon: a
                                // 48 px icon and 36 px text give a 6 px drop, and taller text
                                // gives a negative one.
                                canvas.translate(
                                    statusIcon.intrinsicWidth + iconSpacing,
                                    statusIcon.intrinsicHeight / 2f - statusLayout.height / 2f
                                )
                            }
                            statusLayout.draw(canvas)
                        }
                    } else if (positionLayout != null) {
                        canvas.withTranslation(0f, offsetY) {
                            positionLayout.draw(this)
                        }
                    }
                } else {
                    // Without a company, the position and then the status are both drawn, each on
                    // its own row.
                    if (positionLayout != null) {
                        canvas.withTranslation(0f, offsetY) {
                            positionLayout.draw(this)
                        }
                        offsetY += positionLayout.height + lineSpacing.toInt()
                    }
                    if (statusLayout != null) {
                        canvas.withTranslation(0f, offsetY) {
                            if (statusIcon != null) {
                                statusIcon.draw(canvas)
                                canvas.translate(
                                    statusIcon.intrinsicWidth + iconSpacing,
                                    statusIcon.intrinsicHeight / 2f - statusLayout.height / 2f
                                )
                            }
                            statusLayout.draw(canvas)
                        }
                    }
                }
            } else {
                // Two-line arrangement: the surname goes below the first name, one lineSpacing
                // lower.
                canvas.withSave {
                    firstNameLayout.draw(canvas)
                    canvas.translate(0f, firstNameLayout.height.toFloat() + lineSpacing)
                    lastNameLayout.draw(this)
                }
                // Skips both name rows and two gaps: with 40 px name layouts and a 5 px gap the
                // caption starts at 90.
                val offsetY = firstNameLayout.height + lastNameLayout.height + lineSpacing.toInt() * 2f
                // At most one caption is drawn here, in the order status, company, position, the
                // same priority onMeasure used.
                if (statusLayout != null) {
                    canvas.withTranslation(0f, offsetY) {
                        if (statusIcon != null) {
                            statusIcon.draw(canvas)
                            canvas.translate(
                                statusIcon.intrinsicWidth + iconSpacing,
                                statusIcon.intrinsicHeight / 2f - statusLayout.height / 2f
                            )
                        }
                        statusLayout.draw(canvas)
                    }
                } else if (companyLayout != null) {
                    canvas.withTranslation(0f, offsetY) {
                        companyLayout.draw(this)
                    }
                } else if (positionLayout != null) {
                    canvas.withTranslation(0f, offsetY) {
                        positionLayout.draw(this)
                    }
                }
            }
        }
    }

    /**
     * Text layouts are allocated during measuring, which this lint check would otherwise flag.
     */
    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the measured width from this call is kept; the height is replaced below by the
        // content height, whatever heightMeasureSpec asked for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Starting from null keeps a line dropped since the last bind from being drawn from an old
        // layout.
        firstNameLayout = null
        lastNameLayout = null
        companyLayout = null
        positionLayout = null
        statusLayout = null
        val availableWidth = measuredWidth.toFloat()

        // The raw widths of the whole names, with null counted as 0, decide whether both fit on
        // one line.
        val firstNameWidth = firstName?.let { firstNamePaint.measureText(it) } ?: 0f
        val lastNameWidth = lastName?.let { lastNamePaint.measureText(it) } ?: 0f

        val spaceWidth = lastNamePaint.measureText(" ")

        // First and last name share one line when both fit, separated by a space
        singleLine = firstNameWidth + spaceWidth + lastNameWidth <= availableWidth

        if (singleLine) {
            // Both name layouts are made when either name exists, a missing one empty, since onDraw
            // draws the names and captions only when both layouts exist.
            if (firstName != null || lastName != null) {
                createFirstNameLayout(firstNameWidth.toInt())
                createLastNameLayout(lastNameWidth.toInt() + spaceWidth.toInt())
            }
            // With a company, the row after it holds the status, or the position when there is no
            // status, so a status hides the position.
            if (company != null) {
                ellipsizeCompany(availableWidth)

                if (statusText != null) {
                    ellipsizeStatus(availableWidth)
                } else if (position != null) {
                    ellipsizePosition(availableWidth)
                }
            } else {
                // Without a company, the position and the status each get a row.
                if (position != null) {
                    ellipsizePosition(availableWidth)
                }
                if (statusText != null) {
                    ellipsizeStatus(availableWidth)
                }
            }
        } else {
            // Two lines: each name is cut separately to the full width, so a long name ends in an
            // ellipsis instead of wrapping.
            if (firstName != null || lastName != null) {
                ellipsizeFirstName(availableWidth)
                ellipsizeLastName(availableWidth)
            }

            // Only one caption row follows two name lines, taken in the order status, company,
            // position.
            if (statusText != null) {
                ellipsizeStatus(availableWidth)
            } else if (company != null) {
                ellipsizeCompany(availableWidth)
            } else if (position != null) {
                ellipsizePosition(availableWidth)
            }
        }

        // On one line the name height is the taller layout's height, since the added and removed
        // lineSpacing cancel; on two lines it is both heights plus a gap after each. Layouts of 40
        // and 42 px with a 5 px gap give 42 on one line and 92 on two. With no names at all, the
        // one-line result is negative.
        val nameHeight = (if (singleLine) {
            max(
                firstNameLayout?.height?.plus(lineSpacing) ?: 0f,
                lastNameLayout?.height?.plus(lineSpacing) ?: 0f
            ).minus(lineSpacing)
        } else {
            (firstNameLayout?.height?.plus(lineSpacing) ?: 0f) +
                    (lastNameLayout?.height?.plus(lineSpacing) ?: 0f)
        })
        val companyHeight = companyLayout?.height?.plus(lineSpacing) ?: 0f
        // Position and status rows add their paint's descent below the text instead of
        // lineSpacing.
        val positionHeight = positionLayout?.height?.plus(positionPaint.descent()) ?: 0f
        val statusHeight = statusLayout?.height?.plus(statusPaint.descent()) ?: 0f

        // The width is the one super.onMeasure produced; the height is the sum of the rows, cut to
        // whole pixels and kept at 0 or more, which absorbs the negative no-name case.
        setMeasuredDimension(
            availableWidth.toInt(),
            max(0, (nameHeight + companyHeight + positionHeight + statusHeight).toInt())
        )
    }

    companion object {
        /**
         * 2dp gaps computed once from the system display metrics: lineSpacing between rows and
         * iconSpacing between the status icon and its text.
         */
        private val lineSpacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2F,
            Resources.getSystem().displayMetrics
        )

        private val iconSpacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2F,
            Resources.getSystem().displayMetrics
        )
    }
}
