/*
 * Defines the Flow key for the menu screen. The key builds a MenuView wired to a new presenter,
 * and it can carry one state object that it exposes as its only tree child. Parcelling writes a
 * single int and restores a fresh key, so a restored key has no state.
 */
package com.syrefen.menu

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.syrefen.flow.FlowScreen
import com.syrefen.flow.SkipTransition
import com.syrefen.flow.TreeKey
import com.syrefen.flow.ViewKey
import org.koin.core.component.KoinComponent

@SkipTransition
@FlowScreen
class MenuKey : flow.ClassKey(), ViewKey, Parcelable, TreeKey, KoinComponent {

  private var state: Any? = null

  /**
   * Empty when no state is set; otherwise a one-element list holding the state.
   */
  override val children: List<Any>
    get() = state?.let(::listOf) ?: emptyList()

  fun setState(value: Any?) {
    state = value
  }

  /**
   * The presenter is assigned right after construction, before the view can be attached or
   * clicked.
   */
  override fun createView(context: Context): View = MenuView(context).apply {
    presenter = MenuPresenter(
      MenuModel(context),
      MenuRouter(context)
    )
  }

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeInt(1)
  }

  override fun toString() = "Menu"

  private class MenuKeyCreator : Parcelable.Creator<MenuKey> {

    override fun createFromParcel(parcel: Parcel): MenuKey {
      // Reads the int that writeToParcel wrote so the parcel stays aligned; its value is ignored.
      parcel.readInt()
      return MenuKey()
    }

    override fun newArray(size: Int): Array<MenuKey?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<MenuKey> = MenuKeyCreator()
  }
}
