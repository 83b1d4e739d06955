/*
 * Drives the quickstart sign-in screen. It fetches a profile through the model, publishes it in a
 * state flow that the bound view renders, and passes the confirmation result to the action
 * handler. bind must run first, since loading and confirming return early without a view. All work
 * runs on one IO scope per presenter, which destroy cancels. profileState outlives rebinding, so
 * bind redraws a loaded profile without refetching, while onResume always refetches.
 */
package com.syrefen.auth.quckstart

import com.syrefen.CoroutineScopes
import com.syrefen.api.exception.isUnauthorized
import com.syrefen.attendees.joinNames
import com.syrefen.auth.AuthMethod
import com.syrefen.auth.AuthSource
import com.syrefen.auth.AuthStrings
import com.syrefen.auth.base.PostAuthAction
import com.syrefen.auth.base.RegPresenter
import com.syrefen.auth.service.AuthError
import com.syrefen.auth.service.AuthException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class QuickstartPresenter(
    private val model: QuickstartModel2,
    private val router: QuickstartRouter,
    private val actionHandler: (PostAuthAction) -> Unit,
    private val source: AuthSource
) : RegPresenter(model, router), QuickstartPresenterContract {

  /**
   * Set by bind; loadInfo and onConfirm do nothing while it is null.
   */
  private var view: QuickstartView? = null

  private val scope = CoroutineScopes.createIoScope()

  /**
   * Last loaded profile; it stays null until the first successful fetch, which is how bind decides
   * whether to load.
   */
  private val profileState = MutableStateFlow<QuickstartProfile?>(null)

  override fun bind(view: QuickstartView) {
    this.view = view

    // A StateFlow replays its current value, so a newly bound view is filled at once when a
    // profile already exists.
    profileState.filterNotNull()
        .onEach { profile ->
          with(view) {
            setName(profile.name)
            setImage(profile.image)
            showWork(profile.company, profile.position)
            showLoading()
            hideLoading()
            showCard()
            showButtons()
          }
        }
        .launchIn(scope)

    if (profileState.value == null) {
      loadInfo()
    }
  }

  override fun onResume() {
    loadInfo()
  }

  private fun loadInfo() {
    val view = this.view ?: return

    scope.launch {
      with(view) {
        hideError()
        hideRetry()
        showLoading()
        hideContent()
      }

      try {
        val info = model.fetchInfo()

        // QuickstartProfile is a data class, so a refetch with equal fields is not re-emitted and
        // the view is not redrawn.
        profileState.value = QuickstartProfile(
            name = joinNames(info.firstName, info.lastName),
            image = info.imageUrl,
            company = info.company,
            position = info.position
        )
      } catch (e: CancellationException) {
        // Rethrown so that cancellation from destroy ends the coroutine instead of showing retry.
        throw e
      } catch (e: Throwable) {
        // An unauthorized failure sends the user to login after a 1500 ms pause; any other failure
        // leaves retry as the only visible control, since content was hidden above.
        when (e.isUnauthorized()) {
          false -> {
            with(view) {
              hideError()
              hideRetry()
              hideLoading()
              showRetry()
            }
          }
          true -> {
            delay(1500)
            router.showLoginScreen()
          }
        }
      }
    }
  }

  override fun onErrorClicked(type: AuthError.Type) {
    when (type) {
      // Only moderation errors act: if the model reports the account is not premoderated, the
      // router's goBack2 runs.
      AuthError.Type.MODERATION -> scope.launch {
        if (!model.isPremoderated()) {
          router.goBack2()
        }
      }
      else -> Unit
    }
  }

  override fun destroy() {
    super.destroy()

    scope.coroutineContext.cancel()
  }

  // Only records the event; the back press itself is left unhandled.
  override fun onBackPressed(): Boolean {
    model.analytics.authNotNowTapped()
    return false
  }

  /**
   * For either source, all three buttons are disabled while confirmation runs, and the matching
   * form is shown; they are re-enabled only on failure.
   */
  override fun onConfirm(source: Quickstart.ConfirmSource) {
    val view = this.view ?: return

    scope.launch {
      when (source) {
        Quickstart.ConfirmSource.ENTER -> {
          model.analytics.authSignInAsTapped()

          with(view) {
            setLoginButtonEnabled(false)
            setEditButtonEnabled(false)
            setAnotherAttendeeButtonEnabled(false)
          }

          view.hideProgress()
          view.showEnterForm()
        }
        Quickstart.ConfirmSource.EDIT -> {
          model.analytics.authEditTapped()

          with(view) {
            setLoginButtonEnabled(false)
            setEditButtonEnabled(false)
            setAnotherAttendeeButtonEnabled(false)
          }

          view.showProgress()
          view.showEditForm()
        }
        else -> Unit
      }

      model.analytics.authLoggedIn(this@QuickstartPresenter.source, AuthMethod.QUICKSTART)

      try {
        // The handler receives the model's action only when confirm succeeds.
        actionHandler(model.confirm())
      } catch (e: CancellationException) {
        throw e
      } catch (e: Throwable) {
        with(view) {
          setLoginButtonEnabled(true)
          setEditButtonEnabled(true)
          setAnotherAttendeeButtonEnabled(true)
          showProgress()
          hideProgress()
          // Errors that are not AuthException fall back to an UNKNOWN resource error carrying the
          // shared unknown-error string.
          showError((e as? AuthException)?.error ?: AuthError.ResourceError(AuthError.Type.UNKNOWN, AuthStrings.unknownError))
        }
      }
    }
  }

  override fun onRegisterClicked() {
    model.analytics.authAnotherAttendeeTapped()

    router.openRegistration()
  }

  /**
   * Holds just what the view renders; name is the joined first and last name.
   */
  private data class QuickstartProfile(
      val name: String,
      val image: String?,
      val company: String?,
      val position: String?
  )
}
