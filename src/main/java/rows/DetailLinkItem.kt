package rows

import com.minyushov.adapter.AdapterItem

/**
 * A profile field whose value opens something when tapped (e-mail, phone).
 */
data class DetailLinkItem(
    val id: String,
    val type: String,
    val title: CharSequence,
    val value: CharSequence
) : AdapterItem
