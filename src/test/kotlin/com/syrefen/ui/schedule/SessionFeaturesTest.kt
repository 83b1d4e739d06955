package com.syrefen.ui.schedule

import android.app.Application
import android.os.Looper
import app.service.ApiConfig
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.app.DefaultCurrentEventStore
import com.allenex.syrefen.services.app.SharedPreferencesStore
import com.syrefen.api.AuthApi
import com.syrefen.events.DefaultEventTokensRepository
import com.syrefen.events.EventNameSource
import com.syrefen.polls.data.ConfigStore
import com.syrefen.polls.service.PollsLifecycle
import com.syrefen.quest.QuestMode
import com.syrefen.quest.QuestSource
import com.syrefen.quests.QuestViewModel
import com.syrefen.quests.QuestsUiState
import com.syrefen.richtext.koinModuleRichText
import com.syrefen.ui.session.questions.SessionQuestionsModel
import com.syrefen.api.QuestionsApi
import app.quest.items.QuestStage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionFeaturesTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        server = ScheduleKoin.start(app, folder.newFolder())
        loadKoinModules(listOf(koinModuleRichText, module {
            single<CurrentEventStore> { DefaultCurrentEventStore(SharedPreferencesStore(app, "app")) }
            single<EventNameSource> { DefaultEventTokensRepository(get(), get()) }
        }))
    }

    @After
    fun tearDown() {
        GlobalContext.getOrNull()?.getOrNull<PollsLifecycle>()?.stop()
        stopKoin()
        server.stop()
    }

    @Test
    fun pollsOfTheCurrentEventAreSyncedAndListedForTheirSession() {
        val koin = GlobalContext.get()
        koin.get<CurrentEventStore>().setCurrentEventId(SampleEvent.EVENT_ID)
        koin.get<PollsLifecycle>().start()

        var polls = emptyList<String>()
        for (attempt in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            polls = runBlocking { koin.get<ConfigStore>().getPolls(SampleEvent.EVENT_ID, 1).first() }.map { it.name }
            if (polls.isNotEmpty()) break
            Thread.sleep(50)
        }

        assertEquals(listOf("How was the keynote?"), polls)
    }

    @Test
    fun aSignedInPersonSeesAQuestsStages() = runBlocking {
        val koin = GlobalContext.get()
        val auth = koin.get<AuthApi>()
        auth.requestPin(SampleEvent.EVENT_ID, 101)
        koin.get<ApiConfig>().signature = auth.authorize(SampleEvent.EVENT_ID, server.pinSentTo("ada@example.org")!!).token

        val model = QuestViewModel(QuestViewModel.Params(1, QuestMode.QUEST, QuestSource.MENU, true), koin.get(), koin.get(), koin.get())
        val state = withTimeout(10_000) { model.uiStateFlow.first { it !is QuestsUiState.Empty } }

        assertTrue(state is QuestsUiState.Content)
        assertEquals(listOf("Visit the expo", "Rate the keynote"),
            (state as QuestsUiState.Content).items.filterIsInstance<QuestStage>().map { it.stage.name })
    }

    @Test
    fun aQuestionAskedIsHeldByTheServerUntilItsAuthorDeletesIt() = runBlocking {
        val koin = GlobalContext.get()
        val auth = koin.get<AuthApi>()
        auth.requestPin(SampleEvent.EVENT_ID, 101)
        koin.get<ApiConfig>().signature = auth.authorize(SampleEvent.EVENT_ID, server.pinSentTo("ada@example.org")!!).token
        val token = koin.get<EventNameSource>().loadName(SampleEvent.EVENT_ID)!!
        suspend fun asked() = koin.get<QuestionsApi>().getQuestions(token, 1, 1, 1000).items.filter { it.message == "Will the slides be shared?" }

        val model = SessionQuestionsModel(SampleEvent.EVENT_ID, 1, RuntimeEnvironment.getApplication())
        model.submitQuestion("Will the slides be shared?")
        assertEquals(1, asked().size)

        model.deleteQuestion(asked().single().id)
        assertEquals(0, asked().size)
    }
}
