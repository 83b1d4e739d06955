/*
 * Declares a callable type taking six arguments, P1 to P6, returning R.
 */
package app.function

interface Lambda6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : Function<R> {
    operator fun invoke(arg1: P1, arg2: P2, arg3: P3, arg4: P4, arg5: P5, arg6: P6): R
}
