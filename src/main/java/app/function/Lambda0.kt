/*
 * Declares a callable type with no parameters whose invoke returns R.
 */
package app.function

interface Lambda0<out R> : Function<R> {
    operator fun invoke(): R
}
