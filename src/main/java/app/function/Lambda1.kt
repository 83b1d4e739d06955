/*
 * Declares a callable type taking one argument of type P1, returning R.
 */
package app.function

interface Lambda1<in P1, out R> : Function<R> {
    operator fun invoke(arg1: P1): R
}
