/*
 * Builds the rows for a tag filter list and tracks which tag ids are selected for one scope. After
 * start, two collectors follow the scope's selected locale: one loads the stored selected ids into
 * a state flow, and the other combines that locale's tags with this state into a header followed
 * by one row per tag. Toggling changes only the selection held in memory, which rebuilds the rows.
 * loadTags writes that selection to storage, and clearSelection empties the stored selection.
 * observeTags emits only after start, and stop cancels both collectors.
 */
package com.syrefen.ui.schedule.tags

import com.syrefen.schedule.ScheduleSettings
import android.content.Context
import androidx.core.content.ContextCompat
import com.syrefen.domain.TagIdsLookup
import com.syrefen.events.LocaleStore
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import resources.R

/**
 * scopeId keys every lookup and save, while multiSelect only decides what isEnabled reports.
 */
class TagsSelectionModel(private val context: Context, private val scopeId: Long, multiSelect: Boolean) :
    TagsInteractor, KoinComponent {
    private val multiSelect = multiSelect
    override fun isEnabled() = multiSelect
    private val locales by inject<LocaleStore>()
    private val filterSettings by inject<ScheduleSettings>()
    private val tagsSource by inject<TagsSource>()
    private val tagIdsSource by inject<TagIdsLookup>()
    private val selectionStore by inject<TagsStorage>()
    /**
     * With SupervisorJob, a failure in one collector does not cancel the other.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * replay = 1 gives a late observer the last built list at once.
     */
    private val items = MutableSharedFlow<List<AdapterItem>>(replay = 1)
    /**
     * Starts empty until the stored ids arrive, and each emission from tagIds replaces any
     * selection toggled before it.
     */
    private val selectedTags = MutableStateFlow<Collection<Long>>(emptyList())

    /**
     * Writes the in-memory selection for scopeId and reads nothing back.
     */
    override suspend fun loadTags() {
        withContext(Dispatchers.IO) {
            selectionStore.saveTags(scopeId, selectedTags.value)
        }
    }

    override fun start() {
        // flatMapLatest cancels the previous locale's id flow when the locale changes, so only the
        // current locale's ids reach selectedTags.
        locales
            .observeSelectedLocale(scopeId)
            .flatMapLatest { locale ->
                tagIdsSource
                    .tagIds(scopeId, locale)
            }
            .onEach { selectedTagIds -> selectedTags.value = selectedTagIds }
            .flowOn(Dispatchers.IO)
            .launchIn(scope)

        // The rows are rebuilt whenever the tags or the selection change, and a locale change
        // switches to that locale's tags.
        locales
            .observeSelectedLocale(scopeId)
            .flatMapLatest { locale ->
                tagsSource
                    .tags(scopeId, locale)
                    .combine(selectedTags) { dbTags, selectedTagIds ->
                        mutableListOf<AdapterItem>(HeaderModule.HeaderItem)
                            .apply {
                                // The header row always comes first, so position 0 is never a tag.
                                addAll(
                                    dbTags.map {
                                        if (it.serverId != -1L) {
                                            TagItem(
                                                it.eventId,
                                                it.serverId,
                                                it.name,
                                                it.color,
                                                selectedTagIds.contains(it.serverId)
                                            )
                                        } else {
                                            // Server id -1 marks the "no tag" entry, shown with its own label and color
                                            TagItem(
                                                it.eventId,
                                                it.serverId,
                                                context.getString(R.string.schedule_filters_empty),
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.schedule_filters_empty
                                                ),
                                                selectedTagIds.contains(it.serverId)
                                            )
                                        }
                                    }
                                )
                            }
                    }
            }
            .onEach { items.emit(it) }
            .flowOn(Dispatchers.IO)
            .launchIn(scope)
    }

    /**
     * Drops a list equal to the previous one, for example when the same ids are emitted again.
     */
    override fun observeTags(): Flow<List<AdapterItem>> = items.distinctUntilChanged()

    /**
     * Uses the row's own isSelected flag and does not check multiSelect. For example, with
     * selection [3, 7], toggling selected tag 7 gives [3], and toggling unselected tag 5 gives [3,
     * 7, 5].
     */
    override fun toggleTag(tag: TagItem) {
        if (tag.isSelected) selectedTags.value = selectedTags.value.filter { it != tag.id }
        else selectedTags.value = selectedTags.value + tag.id
    }

    /**
     * Counts the ids held in memory, not the stored ones.
     */
    override fun observeSelectedCount(): Flow<Int> = selectedTags.map { it.size }.distinctUntilChanged()

    override suspend fun clearSelection() {
        withContext(Dispatchers.IO) {
            // Filter settings are cleared only when the save returns true, and the in-memory
            // selection is left as it is.
            if (selectionStore.saveTags(scopeId, emptySet())) {
                filterSettings.clearSelection(scopeId)
            }
        }
    }

    override fun stop() {
        // Cancelling the scope's jobs stops both collectors from start; the next start launches
        // them again.
        scope.coroutineContext.cancelChildren()
    }
}
