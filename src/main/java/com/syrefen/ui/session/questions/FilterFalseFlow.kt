/*
 * Keeps only false emissions of a Boolean flow and drops every true one.
 */
package com.syrefen.ui.session.questions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

internal fun Flow<Boolean>.filterFalse() = filter { !it }
