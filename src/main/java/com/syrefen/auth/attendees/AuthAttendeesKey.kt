/*
 * Parcelable Flow navigation key for the screen that lists the profiles found for a user during
 * sign-in. createView builds the view and wires an AuthAttendeesModel, which gets the registration
 * scope's model from Flow, a router and a toolbar presenter into it. The key carries the auth
 * info, the entered name and the search results, so the screen can be rebuilt from the key alone.
 */
package com.syrefen.auth.attendees

import android.content.Context
import android.os.Parcelable
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.RegistrationKey
import com.syrefen.auth.RegistrationScopeModel
import com.syrefen.auth.common.AuthRouter
import com.syrefen.auth.common.AuthToolbarModel
import com.syrefen.auth.common.AuthToolbarPresenter
import com.syrefen.auth.entername.AuthEnterNameKey
import com.syrefen.auth.enterpin.EnterPinKey
import com.syrefen.flow.ScopedKey
import flow.Flow
import com.syrefen.flow.FlowScreen
import com.syrefen.flow.ViewKey
import kotlinx.parcelize.Parcelize

@FlowScreen
@Parcelize
internal class AuthAttendeesKey(
  private val info: AuthInfo,
  private val name: String,
  private val items: List<ProfileSearchItem>
) : ViewKey, Parcelable, ScopedKey {

  // Scope this screen needs, keyed by the registration scope name
  private val scopeHolder = ScopedKey.Scopes(
    mapOf(RegistrationKey::class.java to "registration-scope")
  )

  /**
   * The mapping ties RegistrationKey to the same "registration-scope" name that createView looks
   * up below, so that service must be registered in that scope before the view is created.
   */
  override fun scopes() = scopeHolder

  override fun createView(context: Context): AuthAttendeesView {
    return AuthAttendeesView(context).apply {

      // requireNotNull throws IllegalArgumentException if Flow has no "registration-scope" service
      // for this context.
      val model = AuthAttendeesModel(
        eventId = info.eventId,
        scopeModel = requireNotNull(
          Flow.getService("registration-scope", context) as RegistrationScopeModel?
        ),
        attendees = items
      )

      val router = AuthAttendeesRouterImpl(context, info, name)

      setPresenter(AuthAttendeesPresenter(context, model, router))

      setToolbarPresenter(
        AuthToolbarPresenter(AuthToolbarModel(context, info.eventId, info))
      )
    }
  }

  /**
   * Gives the key a fixed readable name instead of the default class-and-hash text.
   */
  override fun toString() = "AuthAttendees"

  private class AuthAttendeesRouterImpl(
    context: Context,
    info: AuthInfo,
    private val name: String
  ) : AuthRouter(context, info), AuthAttendeesRouter {

    /**
     * Both routes copy the auth info with mode reset to REGULAR and context to DEFAULT, so the
     * next screen runs the plain sign-in path whatever mode this screen was entered with.
     */
    override fun openEnterPin() {
      flow.set(EnterPinKey(info.copy(mode = AuthInfo.Mode.REGULAR, context = AuthInfo.Context.DEFAULT)))
    }

    override fun openEnterName() {
      // The name typed earlier is passed on so the enter-name screen can show it.
      flow.set(AuthEnterNameKey(info.copy(mode = AuthInfo.Mode.REGULAR, context = AuthInfo.Context.DEFAULT), name))
    }
  }
}
