package rows

import androidx.annotation.DrawableRes
import com.minyushov.adapter.AdapterItem

/**
 * Header of a group of profile fields.
 */
data class DetailGroupHeader(
    val groupId: String,
    val name: CharSequence,
    @DrawableRes val iconRes: Int
) : AdapterItem
