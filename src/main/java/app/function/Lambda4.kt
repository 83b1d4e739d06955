/*
 * Declares a callable type taking four arguments, P1 to P4, returning R.
 */
package app.function

interface Lambda4<in P1, in P2, in P3, in P4, out R> : Function<R> {
    operator fun invoke(arg1: P1, arg2: P2, arg3: P3, arg4: P4): R
}
