/*
 * Row data for one session, keyed by serverId. Equality spans the id and all three text fields.
 */
package app.ui.items

import com.minyushov.adapter.AdapterItem

data class SessionItem(
        val serverId: Long,
        val title: CharSequence,
        val subtitle: CharSequence,
        val tags: CharSequence
) : AdapterItem {

    override fun toString() = "Item(serverId=$serverId, title=$title, subtitle=$subtitle, tags=$tags)"
}
