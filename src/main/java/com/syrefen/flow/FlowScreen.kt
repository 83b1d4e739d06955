/*
 * Class marker that makes TransitionManager.getView skip caching a key's view.
 */
package com.syrefen.flow

@Target(AnnotationTarget.CLASS)
annotation class FlowScreen
