package com.syrefen.profile.ui.card

import com.syrefen.CoroutineScopes
import com.syrefen.profile.ProfileStrings
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.log.Logger2

class ProfileCardPresenter(private val model: ProfileCardDataSource, private val router: ProfileCardNavigator) : ProfileCardPresenter2 {
    private val scope = CoroutineScopes.createIoScope()
    override fun start() = router.dismiss()
    override fun attachView(view: ProfileCardView2) {
        // On a load error the flow stops after logging and showing the error, so later profile
        // updates are not delivered.
        model.data().catch { Logger2.info("ProfileCard", "Unable to load profile data", it); view.showErrorMessage(ProfileStrings.profileLoadError) }
            .onEach { profile -> view.showPhoto(profile.image); view.showCompany(profile.name)
                // The view's method names and the profile fields cross over here: company text
                // goes to showName, and an empty company calls showLoading, which hides the
                // company line.
                if (profile.company.isNullOrEmpty()) view.showLoading() else view.showName(profile.company)
                // An empty position calls hideLoading, which hides the position line; otherwise
                // showMessage shows the position.
                if (profile.position.isNullOrEmpty()) view.hideLoading() else view.showMessage(profile.position)
            }.launchIn(scope)
        // Leave the card once the user is no longer logged in
        model.loggedIn().onEach { loggedIn -> if (!loggedIn) router.dismiss() }.launchIn(scope)
        // A failed QR bitmap is only logged, so the QR view keeps whatever it showed before.
        model.qr().catch { Logger2.info("ProfileCard", "Unable to create QR bitmap", it) }.onEach { image -> view.showImage(image) }.launchIn(scope)
    }
    override fun detachView() = router.close()
    /**
     * Cancelling the scope's children stops all three collectors started in attachView; the scope
     * stays usable, so a later attachView starts them again.
     */
    override fun destroy() = scope.coroutineContext.cancelChildren()
}
