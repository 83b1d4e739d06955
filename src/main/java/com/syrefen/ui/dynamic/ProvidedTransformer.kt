package com.syrefen.ui.dynamic

import android.view.View

class ProvidedTransformer<T>
	(
		private val provider: () -> T?,
		private val transformer: (View, T) -> Unit
	) {

	// Does nothing when the provider has no value
	fun transform(view: View, transformer: (View, T) -> Unit = this.transformer) {
		// The optional transformer argument overrides the one passed in the constructor for this
		// call only.
		provider()
			?.let { transformer(view, it) }
	}
}
