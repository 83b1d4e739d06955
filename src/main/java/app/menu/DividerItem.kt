package app.menu

import com.minyushov.adapter.AdapterItem

/** The line between the event's own menu rows and the service rows. */
class DividerItem : AdapterItem
