/*
 * Bundles schedule items with prebuilt StaticLayout headers, keyed by integer.
 */
package app.schedule

import android.text.StaticLayout

class SectionedItems(val items: List<ScheduleItem>, val headers: Map<Int, StaticLayout>)
