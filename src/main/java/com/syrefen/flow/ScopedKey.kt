package com.syrefen.flow

import android.os.Bundle
import android.os.Parcelable
import flow.Services
import flow.ServicesFactory

/**
 * A key whose screen shares models with other screens. Each entry names the provider class of a
 * model and the Flow service name the model is bound under while the key is in the history; the
 * screen reads it with Flow.getService(name, context).
 */
interface ScopedKey {

    fun scopes(): Scopes

    class Scopes(val providers: Map<Class<*>, String>)
}

/**
 * Creates the model of a scope. One model is kept per service name for as long as a key of the
 * history uses it, and the models are saved with the activity's state.
 */
abstract class ScopeModelProvider<T : Parcelable> {

    private val models = HashMap<String, T>()
    private val users = HashMap<String, Int>()

    abstract fun create(): T

    internal fun acquire(name: String): T {
        users[name] = (users[name] ?: 0) + 1
        return models.getOrPut(name) { create() }
    }

    internal fun release(name: String) {
        val left = (users[name] ?: 0) - 1
        if (left > 0) {
            users[name] = left
        } else {
            users.remove(name)
            models.remove(name)
        }
    }

    fun restore(state: Bundle) {
        val saved = state.getBundle(javaClass.name) ?: return
        saved.classLoader = javaClass.classLoader
        for (name in saved.keySet()) {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            (saved.getParcelable<Parcelable>(name) as T?)?.let { models[name] = it }
        }
    }

    fun save(state: Bundle) {
        state.putBundle(javaClass.name, Bundle().apply { models.forEach { (name, model) -> putParcelable(name, model) } })
    }
}

/** Binds the models that a scoped key names, from the providers of their classes. */
class ScopeServices(private val providers: List<ScopeModelProvider<*>>) : ServicesFactory() {

    override fun bindServices(services: Services.Binder) {
        val key = services.getKey<Any>()
        if (key is ScopedKey) {
            key.scopes().providers.forEach { (type, name) -> services.bind(name, provider(type).acquire(name)) }
        }
    }

    override fun tearDownServices(services: Services) {
        val key = services.getKey<Any>()
        if (key is ScopedKey) {
            key.scopes().providers.forEach { (type, name) -> provider(type).release(name) }
        }
    }

    private fun provider(type: Class<*>) = providers.first { type.isInstance(it) }
}
