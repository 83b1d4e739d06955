/*
 * Implements the post-sign-in routes by replacing the whole Flow back stack in one forward
 * transition. Every route first restores info.successRoute, then may push one more screen on top,
 * so Back from that screen lands on the success route and the auth screens are dropped.
 */
package com.syrefen.auth.common

import android.content.Context
import com.syrefen.ProfileNavigator
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.welcome.WelcomeKey
import com.syrefen.profile.PersonalInfoMode
import flow.Direction
import flow.Flow
import flow.history
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PostAuthRouter(private val context: Context,
    private val info: AuthInfo
) : AuthRouter2, KoinComponent
{
    // Resolved lazily from Koin on first use, so only openAttendeeInfo needs it.
    private val factory by inject<ProfileNavigator>()

    override fun openWelcome() {
        Flow.get(context).setHistory(
            history {
                pushAll(info.successRoute)

                push(WelcomeKey(info.eventId))
            },
            Direction.FORWARD
        )
    }

    override fun openAttendeeInfo(showWelcome: Boolean) {
        Flow.get(context).setHistory(
            history {
                pushAll(info.successRoute)

                // showWelcome is passed through so the onboarding screen can decide what follows
                // it.
                push(factory.createPersonalInfoKey(info.eventId, PersonalInfoMode.ONBOARDING, showWelcome))
            },
            Direction.FORWARD
        )
    }

    override fun close() {
        // No extra key: the user lands directly on the success route.
        Flow.get(context).setHistory(history { pushAll(info.successRoute) }, Direction.FORWARD)
    }
}
