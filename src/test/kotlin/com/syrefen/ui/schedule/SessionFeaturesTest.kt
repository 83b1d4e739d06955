/*
 * Drives the app under Robolectric to a session's Questions and Polls tabs. It checks both the
 * screen and what the server holds, reading the server back through the app's own API objects
 * obtained with get. Each test uses one driver: the default one over the bundled sample, unless
 * the test replaces [app] with a driver over an edited copy in the temporary folder. tearDown
 * stops whichever driver is held at the end. Poll changes reach the app by rewriting polls.json
 * with a later date and then calling backToForeground. The quest test skips the screens and takes
 * its view model straight from Koin's global container.
 */
package com.syrefen.ui.schedule

import android.view.View
import android.widget.TextView
import com.syrefen.api.QuestionsApi
import com.syrefen.api.mobile.entities.Questions
import com.syrefen.events.EventNameSource
import com.syrefen.polls.data.SessionAttributes
import com.syrefen.quest.QuestMode
import com.syrefen.quest.QuestSource
import com.syrefen.quests.QuestViewModel
import com.syrefen.quests.QuestsUiState
import com.syrefen.ui.session.polls.SessionPollsView
import com.syrefen.ui.session.questions.SessionQuestionView
import com.syrefen.ui.session.SessionDetailsView
import app.quest.items.QuestStage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import com.syrefen.favorites.backToForeground
import testing.AppDriver
import testing.AppEnvironment
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/** A session's questions and polls from the app's start, and a quest's stages on the app's own graph. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h1600dp")
class SessionFeaturesTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A var because two tests swap in a driver over their own copy of the event; tearDown stops
     * whichever driver is held when the test ends.
     */
    private var app = AppDriver()

    @After
    fun tearDown() = app.stop()

    private fun AppDriver.openKeynote(): AppDriver {
        startToMenu()
        tap("Schedule")
        tap("Opening keynote")
        // Fails with a screen dump if tapping the keynote did not open its details.
        screen(SessionDetailsView::class.java) ?: error("No session:\n${describe()}")
        return this
    }

    /**
     * The visitor's stored token for the number passed; !! fails the test when no token is stored.
     */
    private val token get() = runBlocking { app.get<EventNameSource>().loadToken(1001)!! }

    /** The keynote's questions as the server gives them to the signed-in visitor. */
    private fun asked(): List<Questions.Item> = runBlocking { app.get<QuestionsApi>().getQuestions(token, 1, 1, 1000).items }

    /**
     * single requires the server to answer with exactly one likes entry for the one id asked
     * about.
     */
    private fun likes(id: Long) = runBlocking { app.get<QuestionsApi>().getLikes(token, listOf(id)).single() }

    @Test
    fun aQuestionIsAskedLikedAndDeletedOnTheServer() {
        app.openKeynote().tap("Questions")
        // A blank question is not sent; with the anonymous toggle on (its default) and the event allowing it, one goes anonymous.
        app.type("input", "  ")
        // The first send, with only spaces, must leave nothing on the server. The single-question
        // check below confirms this.
        app.tapId("input_icon")
        app.type("input", "Will the slides be shared?")
        app.tapId("input_icon")
        // The sent question shows without reopening the list.
        val question = waitFor { find(app.root) { it is SessionQuestionView && it.isShown } } ?: error("No question:\n${app.describe()}")
        assertNotNull(app.text("Will the slides be shared?"))
        // Exactly one question on the server shows the blank one was not sent, and that this one
        // went anonymous.
        assertEquals(listOf("Will the slides be shared?" to true), asked().map { it.message to it.anonymous })

        // Tapping the count text likes the question. waitFor keeps reading the server until the
        // like is counted and marked as the visitor's own.
        app.tap(find(question) { it.id == app.id("count_text") }!!)
        assertNotNull(waitFor { likes(asked().single().id).takeIf { it.likedByMe && it.count == 1 } })

        app.tap(find(question) { it.id == app.id("background") }!!)
        // button1 is the dialog's positive button, which confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1)!!.performClick()
        app.settle()
        assertNotNull(waitFor { asked().takeIf { it.isEmpty() } })
        // The deleted question leaves the list at once.
        waitFor { Unit.takeIf { find(app.root) { it is SessionQuestionView && it.isShown } == null } } ?: error("Still listed:\n${app.describe()}")

        // With the toggle off, the next one goes in the visitor's name.
        app.tapId("image")
        app.type("input", "Who speaks next?")
        app.tapId("input_icon")
        // singleOrNull rejects a list in which the deleted question came back beside the new one.
        assertNotNull(waitFor { asked().singleOrNull()?.takeIf { it.message == "Who speaks next?" && !it.anonymous && it.attendeeId == 101L } })
    }

    @Test
    fun theSessionsPollsAreSyncedAndListedAndSyncedAgainAfterTheBackground() {
        // The sample is copied into the folder so this test can edit polls.json in that copy.
        val data = folder.newFolder("event").also { AppEnvironment.sampleEvent.copyRecursively(it) }
        app = AppDriver(data)
        // The app in the foreground starts its polls sync.
        app.startToMenu()
        app.tap("Schedule")
        app.tap("Opening keynote")
        app.tap("Polls")

        val polls = app.screen(SessionPollsView::class.java) ?: error("No polls:\n${app.describe()}")
        assertNotNull(waitFor { find(polls) { it is TextView && it.isShown && it.text.toString() == "How was the keynote?" } })

        // The poll renamed on the server shows once the app is back from the background.
        val file = File(data, "polls.json")
        // Both the title and the date change. The new updatedDate is later than the first sync, so
        // the polls route returns the poll again.
        file.writeText(file.readText().replace("How was the keynote?", "Rate the keynote").replace("2030-01-01T00:00:00Z", "2030-01-02T00:00:00Z"))
        app.backToForeground()
        assertNotNull(waitFor { find(polls) { it is TextView && it.isShown && it.text.toString() == "Rate the keynote" } })
    }

    @Test
    fun aRatingDeletedForOneSessionOfAPollLeavesTheOtherSessionsRating() {
        val data = folder.newFolder("event").also { AppEnvironment.sampleEvent.copyRecursively(it) }
        val file = File(data, "polls.json")
        // The keynote's rating poll rates the second session too.
        file.writeText(file.readText().replace("\"sessions\": [1]", "\"sessions\": [1, 2]"))
        app = AppDriver(data)
        app.startToMenu()
        // A local helper that reads the current stored rating for one session of the event number
        // passed.
        fun rating(session: Long) = runBlocking { app.get<SessionAttributes>().observeRating(1001, session).first() }
        // Waits until both sessions hold a rating; let calls rating(2) only once rating(1) is
        // non-null.
        assertNotNull(waitFor { rating(1)?.let { rating(2) } })

        // The server deletes the keynote's rating only.
        file.writeText(file.readText().replace("\"sessions\": [1, 2]", "\"sessions\": [1, 2], \"deletedSessions\": [1]")
            .replace("2030-01-01T00:00:00Z", "2030-01-02T00:00:00Z"))
        // After the return to the foreground, the app syncs again and drops only the rating the
        // server marks as deleted.
        app.backToForeground()
        assertNotNull(waitFor { Unit.takeIf { rating(1) == null } })
        // Read once, without waiting, because the sync that removed the keynote's rating has
        // already run.
        assertNotNull(rating(2))
    }

    @Test
    fun aSignedInVisitorSeesAQuestsStages() = runBlocking {
        app.startToMenu()
        // Koin builds the view model with these Params, passed as they stand.
        val model = GlobalContext.get().get<QuestViewModel> { parametersOf(QuestViewModel.Params(1, QuestMode.QUEST, QuestSource.MENU, true)) }
        // Waits up to ten seconds for the first state other than Empty, skipping past the loading
        // state.
        val state = withTimeout(10_000) { model.uiStateFlow.first { it !is QuestsUiState.Empty } }

        assertTrue(state is QuestsUiState.Content)
        // Only the QuestStage items are kept, in their order, and compared by stage name.
        assertEquals(listOf("Visit the expo", "Rate the keynote"),
            (state as QuestsUiState.Content).items.filterIsInstance<QuestStage>().map { it.stage.name })
    }
}
