package com.syrefen.attendees.ui.search

/**
 * Sealed, so a `when` over states must handle every subtype and has to be updated when one is
 * added.
 */
sealed class SearchState {

  /**
   * Initial state.
   */
  object Initial : SearchState()

  /**
   * Is loading.
   */
  object Loading : SearchState()

  /**
   * Is idle.
   */
  object Idle : SearchState()

  /**
   * No results.
   */
  data class Empty(val description: Int) : SearchState()

  /**
   * Error occurred.
   */
  data class Error(val error: Throwable) : SearchState()
}
