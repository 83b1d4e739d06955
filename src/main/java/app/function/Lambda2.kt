/*
 * Declares a callable type taking arguments P1 and P2, returning R.
 */
package app.function

interface Lambda2<in P1, in P2, out R> : Function<R> {
    operator fun invoke(arg1: P1, arg2: P2): R
}
