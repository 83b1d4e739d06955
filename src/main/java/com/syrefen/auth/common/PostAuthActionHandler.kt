/*
 * Maps the action reported after sign-in to a router call, depending on where sign-in was started.
 */
package com.syrefen.auth.common

import com.syrefen.auth.AuthSource
import com.syrefen.auth.base.PostAuthAction

class PostAuthActionHandler(private val source: AuthSource,
    private val router: AuthRouter2
) : (PostAuthAction) -> Unit
{
    override fun invoke(action: PostAuthAction)
    {
        // Only EVENT_OPEN, EVENT_SEARCH and PROFILE sources get the welcome screen.
        val showWelcome = source == AuthSource.EVENT_OPEN || source == AuthSource.EVENT_SEARCH || source == AuthSource.PROFILE

        when (action)
        {
            PostAuthAction.SHOW_WELCOME ->
            {
                // Other sources skip welcome and just leave the flow.
                if (showWelcome) router.openWelcome() else router.close()
            }

            PostAuthAction.SHOW_INFO -> router.openAttendeeInfo(showWelcome)

            else -> Unit
        }
    }
}
