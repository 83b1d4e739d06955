/*
 * Maps short string keys to drawable resource ids, turning country names into flag drawables
 * through a runtime name lookup, and letters, two-letter codes and image file names into icons
 * through fixed tables. The flag path builds a resource name from its input, asks Resources for
 * it, and falls back to a default flag when nothing matches. The two table lookups accept the same
 * keys and differ only in which drawable family they return, the plain one or the one ending in
 * "_alt". Nothing is kept between calls, so the methods can be called in any order and their
 * results depend only on arguments and the app's packaged resources.
 */
package app.icons

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.DrawableRes
import java.util.Locale

/**
 * Singleton with no fields, so callers invoke the methods directly on IconResolver and no setup or
 * teardown is needed.
 */
object IconResolver {

/**
 * Finds the flag by name at runtime instead of a fixed table, so a new flag only needs a drawable
 * named icon_country_ plus the lowercased country name. The suppression covers getIdentifier,
 * which lint flags as discouraged because looking resources up by string is slower than a
 * compile-time R reference.
 */
@SuppressLint("DiscouragedApi")
@DrawableRes
fun getCountryFlagResId(context: Context, countryName: String?): Int {
    // Null and the empty string both return the default flag at once without touching Resources,
    // so no lookup is ever made for a name with nothing after the prefix.
    if (countryName.isNullOrEmpty()) return R.drawable.icon_country_default

    // Locale.US keeps lowercasing the same on every device; under a Turkish locale, for example,
    // "I" would otherwise become a dotless i and miss the resource. Example: "France" becomes
    // icon_country_france. Other characters pass through unchanged, so "United States" gives a
    // name containing a space, which no drawable can have, and ends in the default.
    val imageName = "icon_country_${countryName.lowercase(Locale.US)}"
    // getIdentifier returns 0 when no resource of type drawable with that name exists in this
    // app's package, rather than throwing.
    val resId = context.resources.getIdentifier(imageName, "drawable", context.packageName)

    // 0 is never a valid resource id, so it marks a miss and is swapped for the default flag;
    // every path therefore hands back a real drawable id.
    return if (resId == 0) R.drawable.icon_country_default else resId
}

/**
 * Returns the "_alt" drawable for a known key, or the given fallback, which defaults to the
 * lowercase s alt icon when the caller passes none.
 */
@DrawableRes
fun getAltIconResId(iconName: String?, @DrawableRes default: Int = R.drawable.icon_letter_lower_s_alt): Int {
    // Matching is exact and case-sensitive: "a" and "A" select different drawables, while null and
    // any unlisted string, such as "Cup.png" or "cup" without its extension, fall to else and
    // return default. File-style keys must therefore include ".png" to match.
    return when (iconName) {
        "a" -> R.drawable.icon_letter_lower_a_alt
        "b" -> R.drawable.icon_letter_lower_b_alt
        "c" -> R.drawable.icon_letter_lower_c_alt
        "d" -> R.drawable.icon_letter_lower_d_alt
        "e" -> R.drawable.icon_letter_lower_e_alt
        "f" -> R.drawable.icon_letter_lower_f_alt
        "g" -> R.drawable.icon_letter_lower_g_alt
        "h" -> R.drawable.icon_letter_lower_h_alt
        "i" -> R.drawable.icon_letter_lower_i_alt
        "j" -> R.drawable.icon_letter_lower_j_alt
        "k" -> R.drawable.icon_letter_lower_k_alt
        "l" -> R.drawable.icon_letter_lower_l_alt
        "m" -> R.drawable.icon_letter_lower_m_alt
        "n" -> R.drawable.icon_letter_lower_n_alt
        "o" -> R.drawable.icon_letter_lower_o_alt
        "p" -> R.drawable.icon_letter_lower_p_alt
        "q" -> R.drawable.icon_letter_lower_q_alt
        "r" -> R.drawable.icon_letter_lower_r_alt
        "s" -> R.drawable.icon_letter_lower_s_alt
        "t" -> R.drawable.icon_letter_lower_t_alt
        "u" -> R.drawable.icon_letter_lower_u_alt
        "v" -> R.drawable.icon_letter_lower_v_alt
        "w" -> R.drawable.icon_letter_lower_w_alt
        "x" -> R.drawable.icon_letter_lower_x_alt
        "y" -> R.drawable.icon_letter_lower_y_alt
        "z" -> R.drawable.icon_letter_lower_z_alt

        "A" -> R.drawable.icon_letter_upper_a_alt
        "B" -> R.drawable.icon_letter_upper_b_alt
        "C" -> R.drawable.icon_letter_upper_c_alt
        "D" -> R.drawable.icon_letter_upper_d_alt
        "E" -> R.drawable.icon_letter_upper_e_alt
        "F" -> R.drawable.icon_letter_upper_f_alt
        "G" -> R.drawable.icon_letter_upper_g_alt
        "H" -> R.drawable.icon_letter_upper_h_alt
        "I" -> R.drawable.icon_letter_upper_i_alt
        "J" -> R.drawable.icon_letter_upper_j_alt
        "K" -> R.drawable.icon_letter_upper_k_alt
        "L" -> R.drawable.icon_letter_upper_l_alt
        "M" -> R.drawable.icon_letter_upper_m_alt
        "N" -> R.drawable.icon_letter_upper_n_alt
        "O" -> R.drawable.icon_letter_upper_o_alt
        "P" -> R.drawable.icon_letter_upper_p_alt
        "Q" -> R.drawable.icon_letter_upper_q_alt
        "R" -> R.drawable.icon_letter_upper_r_alt
        "S" -> R.drawable.icon_letter_upper_s_alt
        "T" -> R.drawable.icon_letter_upper_t_alt
        "U" -> R.drawable.icon_letter_upper_u_alt
        "W" -> R.drawable.icon_letter_upper_w_alt
        "X" -> R.drawable.icon_letter_upper_x_alt
        "Y" -> R.drawable.icon_letter_upper_y_alt
        "Z" -> R.drawable.icon_letter_upper_z_alt

        "aa" -> R.drawable.icon_aa_alt
        "ab" -> R.drawable.icon_ab_alt
        "ac" -> R.drawable.icon_ac_alt
        "ad" -> R.drawable.icon_ad_alt
        "ae" -> R.drawable.icon_ae_alt
        "af" -> R.drawable.icon_af_alt
        "ag" -> R.drawable.icon_ag_alt
        "ah" -> R.drawable.icon_ah_alt
        "ai" -> R.drawable.icon_ai_alt
        "aj" -> R.drawable.icon_aj_alt
        "ak" -> R.drawable.icon_ak_alt
        "al" -> R.drawable.icon_al_alt
        "am" -> R.drawable.icon_am_alt

        "pqr" -> R.drawable.icon_pqr_alt
        "cup.png" -> R.drawable.icon_cup_alt
        "hand.png" -> R.drawable.icon_hand_alt
        "dna.png" -> R.drawable.icon_dna_alt
        "student.png" -> R.drawable.icon_student_alt
        "money.png" -> R.drawable.icon_money_alt
        "volleyball.png" -> R.drawable.icon_volleyball_alt
        "home.png" -> R.drawable.icon_home_alt
        "heart.png" -> R.drawable.icon_heart_alt
        "shoping_bag.png" -> R.drawable.icon_shoping_bag_alt
        "tie.png" -> R.drawable.icon_tie_alt
        "note.png" -> R.drawable.icon_note_alt
        "glasses.png" -> R.drawable.icon_glasses_alt
        "target.png" -> R.drawable.icon_target_alt
        "train.png" -> R.drawable.icon_train_alt
        "shopping_card.png" -> R.drawable.icon_shopping_card_alt
        "slideshow_2.png" -> R.drawable.icon_slideshow_2_alt
        "slideshow_3.png" -> R.drawable.icon_slideshow_3_alt
        "mic_new.png" -> R.drawable.icon_mic_new_alt
        "pencil.png" -> R.drawable.icon_pencil_alt
        "picture.png" -> R.drawable.icon_picture_alt
        "folder.png" -> R.drawable.icon_folder_alt
        "bookmark.png" -> R.drawable.icon_bookmark_alt
        "share.png" -> R.drawable.icon_share_alt
        "email.png" -> R.drawable.icon_email_alt
        "mail.png" -> R.drawable.icon_mail_alt
        "phone.png" -> R.drawable.icon_phone_alt
        "user.png" -> R.drawable.icon_user_alt
        "in.png" -> R.drawable.icon_in_alt
        else -> default
    }
}

/**
 * Takes the same keys as getAltIconResId but returns the plain drawables, and has no preset
 * fallback, so every caller must choose one. The two tables have to stay in step: a key added to
 * only one of them resolves to its icon in one style and to the fallback in the other.
 */
@DrawableRes
fun getIconResId(iconName: String?, @DrawableRes default: Int): Int {
    // Example: "home.png" returns icon_home, "home" returns default, and null also returns default
    // because no string branch matches it.
    return when (iconName) {
        "a" -> R.drawable.icon_letter_lower_a
        "b" -> R.drawable.icon_letter_lower_b
        "c" -> R.drawable.icon_letter_lower_c
        "d" -> R.drawable.icon_letter_lower_d
        "e" -> R.drawable.icon_letter_lower_e
        "f" -> R.drawable.icon_letter_lower_f
        "g" -> R.drawable.icon_letter_lower_g
        "h" -> R.drawable.icon_letter_lower_h
        "i" -> R.drawable.icon_letter_lower_i
        "j" -> R.drawable.icon_letter_lower_j
        "k" -> R.drawable.icon_letter_lower_k
        "l" -> R.drawable.icon_letter_lower_l
        "m" -> R.drawable.icon_letter_lower_m
        "n" -> R.drawable.icon_letter_lower_n
        "o" -> R.drawable.icon_letter_lower_o
        "p" -> R.drawable.icon_letter_lower_p
        "q" -> R.drawable.icon_letter_lower_q
        "r" -> R.drawable.icon_letter_lower_r
        "s" -> R.drawable.icon_letter_lower_s
        "t" -> R.drawable.icon_letter_lower_t
        "u" -> R.drawable.icon_letter_lower_u
        "v" -> R.drawable.icon_letter_lower_v
        "w" -> R.drawable.icon_letter_lower_w
        "x" -> R.drawable.icon_letter_lower_x
        "y" -> R.drawable.icon_letter_lower_y
        "z" -> R.drawable.icon_letter_lower_z

        "A" -> R.drawable.icon_letter_upper_a
        "B" -> R.drawable.icon_letter_upper_b
        "C" -> R.drawable.icon_letter_upper_c
        "D" -> R.drawable.icon_letter_upper_d
        "E" -> R.drawable.icon_letter_upper_e
        "F" -> R.drawable.icon_letter_upper_f
        "G" -> R.drawable.icon_letter_upper_g
        "H" -> R.drawable.icon_letter_upper_h
        "I" -> R.drawable.icon_letter_upper_i
        "J" -> R.drawable.icon_letter_upper_j
        "K" -> R.drawable.icon_letter_upper_k
        "L" -> R.drawable.icon_letter_upper_l
        "M" -> R.drawable.icon_letter_upper_m
        "N" -> R.drawable.icon_letter_upper_n
        "O" -> R.drawable.icon_letter_upper_o
        "P" -> R.drawable.icon_letter_upper_p
        "Q" -> R.drawable.icon_letter_upper_q
        "R" -> R.drawable.icon_letter_upper_r
        "S" -> R.drawable.icon_letter_upper_s
        "T" -> R.drawable.icon_letter_upper_t
        "U" -> R.drawable.icon_letter_upper_u
        "W" -> R.drawable.icon_letter_upper_w
        "X" -> R.drawable.icon_letter_upper_x
        "Y" -> R.drawable.icon_letter_upper_y
        "Z" -> R.drawable.icon_letter_upper_z

        "aa" -> R.drawable.icon_aa
        "ab" -> R.drawable.icon_ab
        "ac" -> R.drawable.icon_ac
        "ad" -> R.drawable.icon_ad
        "ae" -> R.drawable.icon_ae
        "af" -> R.drawable.icon_af
        "ag" -> R.drawable.icon_ag
        "ah" -> R.drawable.icon_ah
        "ai" -> R.drawable.icon_ai
        "aj" -> R.drawable.icon_aj
        "ak" -> R.drawable.icon_ak
        "al" -> R.drawable.icon_al
        "am" -> R.drawable.icon_am

        "pqr" -> R.drawable.icon_pqr
        "cup.png" -> R.drawable.icon_cup
        "hand.png" -> R.drawable.icon_hand
        "dna.png" -> R.drawable.icon_dna
        "student.png" -> R.drawable.icon_student
        "money.png" -> R.drawable.icon_money
        "volleyball.png" -> R.drawable.icon_volleyball
        "home.png" -> R.drawable.icon_home
        "heart.png" -> R.drawable.icon_heart
        "shoping_bag.png" -> R.drawable.icon_shoping_bag
        "tie.png" -> R.drawable.icon_tie
        "note.png" -> R.drawable.icon_note
        "glasses.png" -> R.drawable.icon_glasses
        "target.png" -> R.drawable.icon_target
        "train.png" -> R.drawable.icon_train
        "shopping_card.png" -> R.drawable.icon_shopping_card
        "slideshow_2.png" -> R.drawable.icon_slideshow_2
        "slideshow_3.png" -> R.drawable.icon_slideshow_3
        "mic_new.png" -> R.drawable.icon_mic_new
        "pencil.png" -> R.drawable.icon_pencil
        "picture.png" -> R.drawable.icon_picture
        "folder.png" -> R.drawable.icon_folder
        "bookmark.png" -> R.drawable.icon_bookmark
        "share.png" -> R.drawable.icon_share
        "email.png" -> R.drawable.icon_email
        "mail.png" -> R.drawable.icon_mail
        "phone.png" -> R.drawable.icon_phone
        "user.png" -> R.drawable.icon_user
        "in.png" -> R.drawable.icon_in
        else -> default
    }
}
}
