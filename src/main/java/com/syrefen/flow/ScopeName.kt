/*
 * Runtime class annotation naming the Koin scope closed when a key's view is destroyed.
 */
package com.syrefen.flow

@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ScopeName(val name: String)
