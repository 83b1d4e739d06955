/*
 * Keeps only true emissions of a Boolean flow and drops every false one.
 */
package com.syrefen.ui.session.questions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

internal fun Flow<Boolean>.filterTrue() = filter { it }
