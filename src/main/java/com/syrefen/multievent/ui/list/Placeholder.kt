/*
 * Stateless singleton list item that marks the placeholder row.
 */
package com.syrefen.multievent.ui.list

import com.minyushov.adapter.AdapterItem

internal object Placeholder : AdapterItem
