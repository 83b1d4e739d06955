// Stand-in for the unserved com.minyushov inflater library, written from its callers: a context wrapper
// whose LayoutInflater lets interceptors create views and tells listeners of every view it inflates,
// with the view's attributes.
package com.minyushov.inflater

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import org.xmlpull.v1.XmlPullParser

class InflaterContextWrapper private constructor(
    base: Context,
    private val listeners: List<Listener>,
    private val interceptors: List<Interceptor>
) : ContextWrapper(base) {

    /** Told of each view the wrapper's inflater creates. */
    fun interface Listener {
        fun onViewInflated(view: View, attrs: AttributeSet?)
    }

    /** May create the view for a tag itself; null leaves it to the inflater. */
    fun interface Interceptor {
        fun onCreateView(context: Context, parent: View?, name: String, attrs: AttributeSet?): View?
    }

    class Builder(private val base: Context) {
        private val listeners = mutableListOf<Listener>()
        private val interceptors = mutableListOf<Interceptor>()

        fun addListener(listener: Listener) = apply { listeners += listener }

        fun addInterceptor(interceptor: Interceptor) = apply { interceptors += interceptor }

        fun build(): InflaterContextWrapper = InflaterContextWrapper(base, listeners.toList(), interceptors.toList())
    }

    private var inflater: LayoutInflater? = null

    override fun getSystemService(name: String): Any? {
        if (name == LAYOUT_INFLATER_SERVICE) {
            return inflater ?: ObservingInflater(LayoutInflater.from(baseContext), this).also { inflater = it }
        }
        return super.getSystemService(name)
    }

    private class ObservingInflater(
        original: LayoutInflater,
        context: Context,
        private val wrapper: InflaterContextWrapper = (context as? InflaterContextWrapper)
            ?: (original as ObservingInflater).wrapper
    ) : LayoutInflater(original, context) {

        override fun cloneInContext(newContext: Context): LayoutInflater = ObservingInflater(this, newContext, wrapper)

        // The factory a host such as AppCompat installs is wrapped, so the views it creates are seen too.
        override fun setFactory(factory: Factory) {
            super.setFactory2(ObservingFactory(object : Factory2 {
                override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet) =
                    factory.onCreateView(name, context, attrs)

                override fun onCreateView(name: String, context: Context, attrs: AttributeSet) =
                    factory.onCreateView(name, context, attrs)
            }))
        }

        override fun setFactory2(factory: Factory2) {
            super.setFactory2(ObservingFactory(factory))
        }

        override fun inflate(parser: XmlPullParser, root: android.view.ViewGroup?, attachToRoot: Boolean): View {
            // No host installed a factory: this inflater's own one sees the views.
            if (factory == null) {
                super.setFactory2(ObservingFactory(null))
            }
            return super.inflate(parser, root, attachToRoot)
        }

        override fun onCreateView(name: String, attrs: AttributeSet): View = createView(context, name, attrs)

        // The view gets the context it is inflated in (a dialog's themed one, say), even through a factory
        // that a clone of this inflater shares.
        private fun createView(context: Context, name: String, attrs: AttributeSet): View {
            for (prefix in PREFIXES) {
                try {
                    return createView(context, name, prefix, attrs) ?: continue
                } catch (e: ClassNotFoundException) {
                    // Not in this package; the next one or android.view follows.
                }
            }
            return createView(context, name, "android.view.", attrs)!!
        }

        private inner class ObservingFactory(private val delegate: Factory2?) : Factory2 {

            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
                // Fragments are left to the activity's own factory.
                if (name == "fragment") return delegate?.onCreateView(parent, name, context, attrs)
                val view = wrapper.interceptors.firstNotNullOfOrNull { it.onCreateView(context, parent, name, attrs) }
                    ?: delegate?.onCreateView(parent, name, context, attrs)
                    ?: if (name.contains('.')) createView(context, name, null, attrs)
                    else createView(context, name, attrs)
                if (view != null) {
                    wrapper.listeners.forEach { it.onViewInflated(view, attrs) }
                }
                return view
            }

            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
                onCreateView(null, name, context, attrs)
        }
    }

    private companion object {
        val PREFIXES = arrayOf("android.widget.", "android.webkit.", "android.app.")
    }
}
