/*
 * Declares the contract with a single start() entry point that implementations provide.
 */
package com.syrefen.meetings.service

interface AlarmScheduler {

    fun start()
}
