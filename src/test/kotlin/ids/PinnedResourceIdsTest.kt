/*
 * A Robolectric test under a plain Application, themed with AppTheme, checks literal resource ids
 * kept in holder objects. Each id's resource type name must be the one listed beside it. The
 * attribute must then resolve in the theme to a positive dimension, and the dimen must give a
 * positive pixel offset. Finally, the menu id must inflate into a menu that holds
 * filterMenuItemId.
 */
package ids

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.PopupMenu
import com.syrefen.flow.FlowAttrIds
import com.syrefen.maps.MapsMenuIds
import com.syrefen.maps.MapsStringIds
import com.syrefen.maps.MapsStyleIds
import com.syrefen.meetings.MeetingsLayoutIds
import com.syrefen.meetings.ResourceIds
import com.syrefen.multievent.MultiEventDrawables
import com.syrefen.multievent.MultiEventMenuIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.nashestvie.custom.R

/** The literal ids of the holders name resources of the type their callers use them as. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinnedResourceIdsTest {

    @Test
    fun literalIdsNameResourcesOfTheTypeTheirCallersUse() {
        // The theme wrapper lets the attribute below resolve against AppTheme.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val resources = context.resources
        // Keys are the ids, so two holders sharing one id would leave a single entry and a single
        // check.
        val types = mapOf(
            FlowAttrIds.flowStyleId to "attr",
            MultiEventDrawables.eventBanner to "dimen",
            MultiEventMenuIds.multiEventMenuItem to "drawable",
            MeetingsLayoutIds.meetingsListLayoutId to "menu",
            MapsMenuIds.mapsMenuId to "string",
            MapsStringIds.mapsHintId to "raw",
            MapsStyleIds.mapsStyleId to "style",
        )
        // getResourceTypeName throws Resources.NotFoundException for an id that names no resource.
        types.forEach { (id, type) -> assertEquals(type, resources.getResourceTypeName(id)) }

        // TransitionMenuHide reads the attribute as a theme dimension, EventsItemDecoration the dimen.
        val value = android.util.TypedValue()
        // With resolveRefs true, a reference is followed to its final value; false means the theme
        // lacks the attribute.
        assertTrue(context.theme.resolveAttribute(FlowAttrIds.flowStyleId, value, true))
        // getDimension converts the value to pixels with the display's metrics.
        assertTrue(value.getDimension(resources.displayMetrics) > 0f)
        assertTrue(resources.getDimensionPixelOffset(MultiEventDrawables.eventBanner) > 0)

        // MeetingsView inflates the menu and looks for the filter item in it.
        val menu = PopupMenu(context, null).menu
        android.view.MenuInflater(context).inflate(MeetingsLayoutIds.meetingsListLayoutId, menu)
        // findItem returns null when the inflated menu lacks the filter item.
        assertNotNull(menu.findItem(ResourceIds.filterMenuItemId))
    }
}
