/*
 * Shares models between the screens of a Flow history. A key that implements ScopedKey lists pairs
 * of provider class and service name. When Flow binds that key, ScopeServices asks the matching
 * provider for the model under that name and binds it. When any key is torn down, every provider
 * drops the names that no key left in the history lists. restore must run before the first bind:
 * it overwrites entries by name, so a model bound earlier would no longer be the one the provider
 * keeps.
 */
package com.syrefen.flow

import android.os.Bundle
import android.os.Parcelable
import flow.History
import flow.Services
import flow.ServicesFactory

/**
 * A key whose screen shares models with other screens. Each entry names the provider class of a
 * model and the Flow service name the model is bound under while the key is in the history; the
 * screen reads it with Flow.getService(name, context).
 */
interface ScopedKey {

    /**
     * Called when the key is bound, and again for every key of the history on each tear-down, so
     * the names it returns then decide which models survive.
     */
    fun scopes(): Scopes

    /**
     * Two keys that give the same name for the same provider get one shared model instance.
     */
    class Scopes(val providers: Map<Class<*>, String>)
}

/**
 * Creates the model of a scope. One model is kept per service name for as long as a key of the
 * history uses it, and the models are saved with the activity's state.
 */
abstract class ScopeModelProvider<T : Parcelable> {

    private val models = HashMap<String, T>()

    abstract fun create(): T

    /**
     * Creates the model only on first use of a name; a later key naming it gets the same instance.
     */
    internal fun acquire(name: String): T = models.getOrPut(name) { create() }

    /** Drops the models whose names no key of the history uses. */
    internal fun retain(names: Set<String>) {
        // Removing from the key view removes the map entries too; e.g. models {a, b} with names
        // {b, c} leave {b}, and c is not created here.
        models.keys.retainAll(names)
    }

    fun restore(state: Bundle) {
        // With no bundle saved under this provider's class name, nothing changes.
        val saved = state.getBundle(javaClass.name) ?: return
        // Lets the models' own Parcelable classes be found while unparcelling.
        saved.classLoader = javaClass.classLoader
        for (name in saved.keySet()) {
            // Null entries are skipped, and the cast to T is unchecked, so an entry of another
            // type fails only where it is used.
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            (saved.getParcelable<Parcelable>(name) as T?)?.let { models[name] = it }
        }
    }

    fun save(state: Bundle) {
        state.putBundle(javaClass.name, Bundle().apply { models.forEach { (name, model) -> putParcelable(name, model) } })
    }
}

/**
 * Binds the models that a scoped key names, from the providers of their classes. Flow tears down
 * the services of each key that leaves the top, so a model is dropped only once no key of the
 * [history] names it (a screen above the scoped ones, such as the own-place editor, keeps them).
 */
class ScopeServices(private val providers: List<ScopeModelProvider<*>>, private val history: () -> History) : ServicesFactory() {

    override fun bindServices(services: Services.Binder) {
        val key = services.getKey<Any>()
        if (key is ScopedKey) {
            // A type with no matching provider makes first throw NoSuchElementException.
            key.scopes().providers.forEach { (type, name) -> services.bind(name, provider(type).acquire(name)) }
        }
    }

    override fun tearDownServices(services: Services) {
        // Collects the names used anywhere in the history, not only by the key leaving; the
        // services argument is not read.
        val names = history().flatMap { (it as? ScopedKey)?.scopes()?.providers?.values.orEmpty() }.toSet()
        providers.forEach { it.retain(names) }
    }

    /**
     * Takes the first provider in list order that is an instance of the type, so a supertype
     * matches its subclasses' providers.
     */
    private fun provider(type: Class<*>) = providers.first { type.isInstance(it) }
}
