/*
 * Adapter module that inflates the fixed sign-up row from a layout resource for SignUpItem
 * entries.
 */
package com.syrefen.auth.attendees

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrefen.auth.AuthLayoutIds
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

internal class SignUpAdapterModule : AdapterModule<BoundViewHolder<View>, SignUpItem>() {

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<View> {
    val view = parent
      .context
      .let(LayoutInflater::from)
      .inflate(AuthLayoutIds.signUpItem, parent, false)

    return BoundViewHolder(view)
  }

  override fun onBindViewHolder(holder: BoundViewHolder<View>, item: SignUpItem) {
    // The sign-up row is static and has nothing to bind
  }
}
