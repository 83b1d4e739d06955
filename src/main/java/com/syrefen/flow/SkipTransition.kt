/*
 * Class marker that makes a key count as persistent for menu transitions.
 */
package com.syrefen.flow

@Target(AnnotationTarget.CLASS)
annotation class SkipTransition
