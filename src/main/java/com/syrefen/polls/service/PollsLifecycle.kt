/*
 * Declares a start and stop pair for a polls service lifecycle.
 */
package com.syrefen.polls.service

interface PollsLifecycle {

    fun start()

    fun stop()
}
