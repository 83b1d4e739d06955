package rows

import androidx.annotation.DrawableRes
import com.minyushov.adapter.AdapterItem

/**
 * A link or social network field shown with its network's icon; 0 shows none.
 */
data class DetailIconItem(
    val id: String,
    val type: String,
    val title: CharSequence,
    val value: CharSequence,
    @DrawableRes val iconRes: Int
) : AdapterItem
