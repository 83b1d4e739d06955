package com.syrefen.ui.dynamic

/**
 * Transformer that does nothing in either direction, for dynamic values that need no view change.
 */
val emptyValue = ProvidedTransformer<Unit>({}, {})
