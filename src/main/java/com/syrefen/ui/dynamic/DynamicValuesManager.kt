/*
 * Applies event- or app-dependent colors, themes and texts to views, using integer codes read from
 * the DynamicStyle attributes. When a view is inflated, applyStyleAttributes reads each dynamic
 * attribute into a per-view map of key to code. It can also create a named custom setter, and it
 * applies the result at once. The table built in init maps each key and code to a
 * ProvidedTransformer, which pairs a value source with a transformer. start launches flows that
 * store the latest app strings, event settings and event strings in shared fields, and each update
 * re-applies every tracked view that is attached.
 */
package com.syrefen.ui.dynamic

import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import androidx.collection.SparseArrayCompat
import androidx.collection.LruCache
import com.syrefen.Theme
import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.EventStrings
import com.syrefen.api.content.entities.eventColor
import com.syrefen.api.content.entities.eventTheme
import com.syrefen.createIoScope
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import com.allenex.syrefen.services.app.AppStrings
import com.allenex.syrefen.services.app.AppStringsRepository
import com.allenex.syrefen.services.app.CurrentEventStore
import com.minyushov.inflater.InflaterContextWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.log.Logger2
import java.util.WeakHashMap
import kotlin.reflect.KClass

/**
 * Менеджер динамических значений из параметров статического стиля.
 */
internal class DynamicValuesManager(
    private val appColor: Int,
    private val appTheme: Theme,
    private val appPreferencesRepo: CurrentEventStore,
    private val appStringsRepo: AppStringsRepository,
    private val eventLocalesRepo: LocaleStore,
    private val eventStringsRepo: EventStringsRepository,
    private val eventSettingsRepo: EventSettingsRepository,
    private val defaultStyles: Map<KClass<out View>, Int>,
) : InflaterContextWrapper.Listener {

    /**
     * These hold the latest values from the flows launched in start and stay null until the first
     * emission. The providers in init read them when a transformer runs, not when the table is
     * built.
     */
    private var appStrings: AppStrings? = null
    private var eventSettings: EventSettings? = null
    private var eventStrings: EventStrings? = null

    /**
     * Marks code 0 in every table. applyValues compares by identity and skips it, so its no-op
     * lambdas are never invoked from there.
     */
    private val emptyValue: ProvidedTransformer<*> = ProvidedTransformer<Unit>({}, { _, _ -> })

    /**
     * The outer key is a MenuView constant and the inner key is the code from the attribute. It
     * must be declared above init, because Kotlin runs property initializers and init blocks in
     * source order and init fills this map.
     */
    private val styleTransformers = SparseArrayCompat<SparseArrayCompat<ProvidedTransformer<*>>>()

    /**
     * Codes 1 and 2 follow the current event's color or theme, and codes 3 and 4 use the fixed
     * appColor or appTheme from the constructor. For example, dynamicTextColor set to 4 selects
     * textColor entry 4, which feeds appTheme to transformerTextTheme whatever the event is.
     */
    init {
        // These are lambdas rather than values, so each application picks up whatever
        // eventSettings holds at that moment.
        val providing = { eventSettings.eventColor() }
        val providingTheme = { eventSettings.eventTheme() }
        val defaultProviding = { appColor }
        val defaultProvidingTheme = { appTheme }

        styleTransformers.put(MenuView.backgroundColor, SparseArrayCompat<ProvidedTransformer<*>>(5).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer(providing, transformerBackgroundColor()))
            put(2, ProvidedTransformer(providingTheme, transformerBackgroundTheme()))
            put(3, ProvidedTransformer(defaultProviding, transformerBackgroundColor()))
            put(4, ProvidedTransformer(defaultProvidingTheme, transformerBackgroundTheme()))
        })

        styleTransformers.put(MenuView.textColor, SparseArrayCompat<ProvidedTransformer<*>>(5).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer(providing, transformerTextColor()))
            put(2, ProvidedTransformer(providingTheme, transformerTextTheme()))
            put(3, ProvidedTransformer(defaultProviding, transformerTextColor()))
            put(4, ProvidedTransformer(defaultProvidingTheme, transformerTextTheme()))
        })

        styleTransformers.put(MenuView.textHint, SparseArrayCompat<ProvidedTransformer<*>>(5).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer(providing, transformerTextHintColor()))
            put(2, ProvidedTransformer(providingTheme, transformerTextHintTheme()))
            put(3, ProvidedTransformer(defaultProviding, transformerTextHintColor()))
            put(4, ProvidedTransformer(defaultProvidingTheme, transformerTextHintTheme()))
        })

        styleTransformers.put(MenuView.imageTint, SparseArrayCompat<ProvidedTransformer<*>>(5).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer(providing, transformerImageTintColor()))
            put(2, ProvidedTransformer(providingTheme, transformerImageTintTheme()))
            put(3, ProvidedTransformer(defaultProviding, transformerImageTintColor()))
            put(4, ProvidedTransformer(defaultProvidingTheme, transformerImageTintTheme()))
        })

        styleTransformers.put(MenuView.backgroundTint, SparseArrayCompat<ProvidedTransformer<*>>(5).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer(providing, transformerBackgroundTintColor()))
            put(2, ProvidedTransformer(providingTheme, transformerBackgroundTintTheme()))
            put(3, ProvidedTransformer(defaultProviding, transformerBackgroundTintColor()))
            put(4, ProvidedTransformer(defaultProvidingTheme, transformerBackgroundTintTheme()))
        })

        styleTransformers.put(MenuView.compoundDrawable, SparseArrayCompat<ProvidedTransformer<*>>(5).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer(providing, transformerCompoundDrawableTintColor()))
            put(2, ProvidedTransformer(providingTheme, transformerCompoundDrawableTintTheme()))
            put(3, ProvidedTransformer(defaultProviding, transformerCompoundDrawableTintColor()))
            put(4, ProvidedTransformer(defaultProvidingTheme, transformerCompoundDrawableTintTheme()))
        })

        styleTransformers.put(MenuView.progressBar, SparseArrayCompat<ProvidedTransformer<*>>(5).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer(providing, transformerProgressBarTintColor()))
            put(2, ProvidedTransformer(providingTheme, transformerProgressBarTintTheme()))
            put(3, ProvidedTransformer(defaultProviding, transformerProgressBarTintColor()))
            put(4, ProvidedTransformer(defaultProvidingTheme, transformerProgressBarTintTheme()))
        })

        styleTransformers.put(MenuView.tabIndicator, SparseArrayCompat<ProvidedTransformer<*>>(5).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer(providing, transformerTabIndicatorColor()))
            put(2, ProvidedTransformer(providingTheme, transformerTabIndicatorTheme()))
            put(3, ProvidedTransformer(defaultProviding, transformerTabIndicatorColor()))
            put(4, ProvidedTransformer(defaultProvidingTheme, transformerTabIndicatorTheme()))
        })

        // Only codes 1 and 2 exist here, so a dynamicTabTextColor of 3 or 4 finds no entry in
        // applyValues and changes nothing.
        styleTransformers.put(MenuView.tabText, SparseArrayCompat<ProvidedTransformer<*>>(5).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer(providing, transformerTabTextColor()))
            put(2, ProvidedTransformer(providingTheme, transformerTabTextTheme()))
        })

        styleTransformers.put(MenuView.tintableView, SparseArrayCompat<ProvidedTransformer<*>>(5).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer(providing, transformerTintableViewColor()))
            put(2, ProvidedTransformer(providingTheme, transformerTintableViewTheme()))
            put(3, ProvidedTransformer(defaultProviding, transformerTintableViewColor()))
            put(4, ProvidedTransformer(defaultProvidingTheme, transformerTintableViewTheme()))
        })

        // Here the code selects which app or event string becomes the text, and codes above 6 have
        // no entry. The put order doesn't matter because SparseArrayCompat keeps its keys sorted.
        styleTransformers.put(MenuView.text, SparseArrayCompat<ProvidedTransformer<*>>(10).apply {
            put(0, emptyValue)
            put(1, ProvidedTransformer({ appStrings?.events?.searchHint }, transformerText()))
            put(2, ProvidedTransformer({ appStrings?.events?.past }, transformerText()))
            put(3, ProvidedTransformer({ appStrings?.events?.placeholder }, transformerText()))
            put(4, ProvidedTransformer({ appStrings?.eventsSearch?.placeholder }, transformerText()))
            put(6, ProvidedTransformer({ eventStrings?.profileDelete?.description }, transformerText()))
            put(5, ProvidedTransformer({ eventStrings?.profileReport?.description }, transformerText()))
        })
    }

    /**
     * All three collectors launched by start run in this scope.
     */
    private val scope: CoroutineScope = createIoScope()

    /**
     * Weak keys let an inflated view be garbage-collected without being removed from this map. It
     * holds the codes for each view that had at least one positive dynamic attribute.
     */
    private val valuesByView = WeakHashMap<View, SparseIntArray>()
    /**
     * Maps each view to its custom setters, keyed by MenuView constant. A view appears here only
     * if at least one setter class was created for it.
     */
    private val styleSettersByView = WeakHashMap<View, SparseArrayCompat<(View, Any) -> Unit>>()
    /**
     * Keeps up to 10 setter instances by class name, so views naming the same class share one
     * instance. A failed creation isn't cached, so it is retried on each inflation.
     */
    private val settersCache = LruCache<String, (View, Any) -> Unit>(10)

    // Re-applies the stored values when a tracked view gets attached again
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
            valuesByView[view]?.let { applyValues(view, it) }
        }

        override fun onViewDetachedFromWindow(view: View) = Unit
    }

    /**
     * The default style attribute is looked up by the view's exact runtime class. A subclass not
     * listed in defaultStyles gets 0, meaning no default style.
     */
    override fun onViewInflated(view: View, attrs: AttributeSet?) {
        val defStyleAttr = defaultStyles[view::class] ?: 0
        applyStyleAttributes(view, attrs, defStyleAttr, 0)
    }

    /**
     * Only codes above zero are kept, so an attribute that reads as 0 leaves its key out. Setter
     * names are read only for background color, text color, image tint, background tint and
     * compound drawable; every other key uses its built-in transformer.
     */
    fun applyStyleAttributes(view: View, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val context = view.context
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicStyle, defStyleAttr, defStyleRes)
        val values = SparseIntArray()
        val setters = SparseArrayCompat<(View, Any) -> Unit>()

        val backgroundColor = array.getInt(R.styleable.DynamicStyle_dynamicBackgroundColor, 0)
        if (backgroundColor > 0) {
            values.put(MenuView.backgroundColor, backgroundColor)
            // If no setter class can be created, the code stays stored and the built-in
            // transformer is used for this key.
            createSetter(array.getString(R.styleable.DynamicStyle_dynamicBackgroundColorSetter))
                ?.let { setters.put(MenuView.backgroundColor, it) }
        }

        val textColor = array.getInt(R.styleable.DynamicStyle_dynamicTextColor, 0)
        if (textColor > 0) {
            values.put(MenuView.textColor, textColor)
            createSetter(array.getString(R.styleable.DynamicStyle_dynamicTextColorSetter))
                ?.let { setters.put(MenuView.textColor, it) }
        }

        val textHint = array.getInt(R.styleable.DynamicStyle_dynamicTextColorHint, 0)
        if (textHint > 0) {
            values.put(MenuView.textHint, textHint)
        }

        val imageTint = array.getInt(R.styleable.DynamicStyle_dynamicImageTint, 0)
        if (imageTint > 0) {
            values.put(MenuView.imageTint, imageTint)
            createSetter(array.getString(R.styleable.DynamicStyle_dynamicImageTintSetter))
                ?.let { setters.put(MenuView.imageTint, it) }
        }

        val backgroundTint = array.getInt(R.styleable.DynamicStyle_dynamicBackgroundTint, 0)
        if (backgroundTint > 0) {
            values.put(MenuView.backgroundTint, backgroundTint)
            createSetter(array.getString(R.styleable.DynamicStyle_dynamicBackgroundTintSetter))
                ?.let { setters.put(MenuView.backgroundTint, it) }
        }

        val compoundDrawable = array.getInt(R.styleable.DynamicStyle_dynamicCompoundDrawableTint, 0)
        if (compoundDrawable > 0) {
            values.put(MenuView.compoundDrawable, compoundDrawable)
            createSetter(array.getString(R.styleable.DynamicStyle_dynamicCompoundDrawableTintSetter))
                ?.let { setters.put(MenuView.compoundDrawable, it) }
        }

        val progressBar = array.getInt(R.styleable.DynamicStyle_dynamicProgressBarTint, 0)
        if (progressBar > 0) {
            values.put(MenuView.progressBar, progressBar)
        }

        val tabIndicator = array.getInt(R.styleable.DynamicStyle_dynamicTabIndicatorColor, 0)
        if (tabIndicator > 0) {
            values.put(MenuView.tabIndicator, tabIndicator)
        }

        val tabText = array.getInt(R.styleable.DynamicStyle_dynamicTabTextColor, 0)
        if (tabText > 0) {
            values.put(MenuView.tabText, tabText)
        }

        val tintableView = array.getInt(R.styleable.DynamicStyle_dynamicTint, 0)
        if (tintableView > 0) {
            values.put(MenuView.tintableView, tintableView)
        }

        val text = array.getInt(R.styleable.DynamicStyle_dynamicText, 0)
        if (text > 0) {
            values.put(MenuView.text, text)
        }

        // Only views with at least one value are tracked and get the attach listener. The others
        // still reach applyValues below, which does nothing with an empty map.
        if (values.size() > 0) {
            valuesByView[view] = values
            view.addOnAttachStateChangeListener(attachListener)
        }

        if (setters.size() > 0) {
            styleSettersByView[view] = setters
        }

        // Values are applied right away, possibly before any flow has emitted, so providers may
        // still read null fields at this point. The TypedArray is recycled only after every read,
        // including the setter names.
        applyValues(view, values)
        array.recycle()
    }

    /**
     * Each call launches three more collectors, so this is meant to run once. flatMapLatest
     * cancels the previous settings or strings observation when the event id or its selected
     * locale changes. catch keeps an upstream exception from reaching the scope, and that flow
     * then completes without further updates.
     */
    fun start() {
        //Observe events
        appPreferencesRepo
            .currentEventIdFlow()
            .flatMapLatest { id ->
                eventLocalesRepo.observeSelectedLocale(id)
                    .flatMapLatest { locale -> eventSettingsRepo.observe(id, locale) }
            }
            .catch { }
            .onEach(::setEventSettings)
            .launchIn(scope)

        appPreferencesRepo
            .currentEventIdFlow()
            .flatMapLatest { id ->
                eventLocalesRepo.observeSelectedLocale(id)
                    .flatMapLatest { locale -> eventStringsRepo.observe(id, locale) }
            }
            .catch {  }
            .onEach(::setEventStrings)
            .launchIn(scope)

        //App strings
        appStringsRepo
            .observeStrings()
            .catch {  }
            .onEach(::setAppStrings)
            .launchIn(scope)

    }

    /**
     * Instantiates the named class through its no-argument constructor and uses it as a (View,
     * Any) setter. If the class can't be found, constructed or cast to a two-argument function,
     * the error is logged and null is returned.
     */
    private fun createSetter(name: String?): ((View, Any) -> Unit)? {

        if (name == null) return null

        settersCache[name]?.let { return it }

        return try {
            val className = Class.forName(name)
            // The cast checks only the function interface; the View and Any argument types are
            // erased and not verified.
            val setter = className.newInstance() as ((View, Any) -> Unit)
            settersCache.put(name, setter)
            setter
        } catch (t: Throwable) {
            Logger2.warn("DynamicUi", "Unable to create a custom setter for name '$name'", t)
            null
        }
    }

    /**
     * Detached views are skipped here and brought up to date by the attach listener when they are
     * attached again.
     */
    private fun applyAllValues() {
        valuesByView.forEach { (view, values) -> if (view.isAttachedToWindow) applyValues(view, values) }
    }

    /**
     * Each of these setters stores the new value first, so the providers read it during the
     * re-application that follows.
     */
    private fun setAppStrings(strings: AppStrings) {
        appStrings = strings
        applyAllValues()
    }

    private fun setEventSettings(settings: EventSettings) {
        eventSettings = settings
        applyAllValues()
    }

    private fun setEventStrings(strings: EventStrings) {
        eventStrings = strings
        applyAllValues()
    }

    /**
     * For each stored key, the inner table is scanned for the entry whose code equals the stored
     * code, so at most one transformer runs per key. Keys without a table are skipped. When the
     * view has a custom setter for the key, the setter is passed to transform; otherwise
     * transform(view) is called.
     */
    private fun applyValues(view: View, values: SparseIntArray) {

        val customSetters = styleSettersByView[view]

        for (i in 0 until values.size()) {
            val valueKey = values.keyAt(i)
            val valueValue = values.valueAt(i)
            val transformers = styleTransformers.get(valueKey) ?: continue
            val styles = IntArray(transformers.size()) { transformers.keyAt(it) }
            val customSetter = customSetters?.get(valueKey) as? ((View, Any) -> Unit)

            for (dynamic in styles) {
                if (valueValue != dynamic) continue
                val dynamicTransformer = transformers.get(dynamic)
                // The comparison is by identity, so only the shared emptyValue instance is
                // skipped.
                if (dynamicTransformer === emptyValue) continue
                if (customSetter != null) (dynamicTransformer as? ProvidedTransformer<Any>)?.transform(view, customSetter)
                else dynamicTransformer?.transform(view)
            }
        }
    }

}

/**
 * Keys of the dynamic style values, one for each DynamicStyle attribute.
 */
private object MenuView {
    /**
     * These values must match the keys used in the init table. They also fix applyValues'
     * iteration order, because SparseIntArray keeps its keys sorted.
     */
    const val backgroundColor = 1
    const val textColor = 2
    const val textHint = 3
    const val imageTint = 4
    const val backgroundTint = 5
    const val compoundDrawable = 6
    const val progressBar = 7
    const val tabIndicator = 8
    const val tabText = 9
    const val tintableView = 10
    const val text = 11
}
