package ui.flow

import android.app.Application
import android.view.LayoutInflater
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import com.syrefen.flow.FlowLayoutIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlowScreenBindingTest {

    @Test
    fun inflatesTheFlowScreenFromTheLinkedResources() {
        val context = RuntimeEnvironment.getApplication()
        val binding = FlowScreenBinding.inflate(LayoutInflater.from(context))

        assertEquals("flow_screen", context.resources.getResourceEntryName(FlowLayoutIds.flowLayoutId))
        assertSame(binding.root, binding.firstContainer)
        assertEquals(ImageView::class.java, binding.image.javaClass)
        assertEquals(binding.root, binding.thirdContainer.parent)
    }
}
