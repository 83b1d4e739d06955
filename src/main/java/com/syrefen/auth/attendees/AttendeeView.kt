/*
 * Custom list row that shows one attendee's avatar, joined name and contact line, and hides the
 * name or contact view when there is no text for it. AttendeeAdapterModule calls the three setters
 * on each bind.
 */
package com.syrefen.auth.attendees

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.syrefen.auth.AuthColors
import com.syrefen.auth.MenuIcons
import com.allenex.syrefen.ui.common.widget.load
import app.auth.binding.ProfileItemBinding
import app.theme.ColorResolver

internal class AttendeeView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = AuthColors.defaultStyle
) : ConstraintLayout(context, attrs, defStyle) {

  private val binding = ProfileItemBinding.inflate(LayoutInflater.from(context), this)

  init {
    // Converts dp to pixels with the system display metrics; at density 2.0, 16dp gives 32px and
    // 10dp gives 20px, and toInt truncates any fraction.
    val sd16px = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      16F,
      Resources.getSystem().displayMetrics
    ).toInt()

    val sd10px = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      10F,
      Resources.getSystem().displayMetrics
    ).toInt()

    setPaddingRelative(sd16px, sd10px, sd16px, sd10px)
    // The background is a theme attribute resolved to its resource id
    setBackgroundResource(ColorResolver.resolve(context, AuthColors.background))
  }

  fun setImage(url: String?) {
    binding.avatarView.load(url, MenuIcons.placeholder)
  }

  fun setNames(firstName: String?, lastName: String?) {
    // Null and empty parts are dropped before joining: ("Ann", null) gives "Ann", ("Ann", "Lee")
    // gives "Ann Lee", and two blanks give "", which hides the view.
    val name = listOf(firstName, lastName).filterNot { it.isNullOrEmpty() }.joinToString(" ")
    binding.nameView.run {
      text = name
      isVisible = name.isNotEmpty()
    }
  }

  fun setContactInfo(contactInfo: String?) {
    binding.emailView.run {
      text = contactInfo
      // The view is hidden for both null and empty contact info, but the text is still assigned
      // first.
      isVisible = !contactInfo.isNullOrEmpty()
    }
  }
}
