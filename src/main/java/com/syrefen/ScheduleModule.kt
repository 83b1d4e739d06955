package com.syrefen

import org.koin.dsl.module

/**
 * Definitions registered with single give one shared instance per container, and those with
 * factory build a new instance on every lookup.
 */
val koinModuleSchedule = module {
  single(definition = ScheduleBean1)
  single(definition = ScheduleBean2)
  factory(definition = ScheduleBean10)
  factory(definition = ScheduleBean11)
  factory(definition = ScheduleBean12)
  factory(definition = ScheduleBean13)
  factory(definition = ScheduleBean14)
  factory(definition = ScheduleBean15)
  factory(definition = ScheduleBean16)
  factory(definition = ScheduleBean17)
  factory(definition = ScheduleBean18)
  factory(definition = ScheduleBean19)
  factory(definition = ScheduleBean20)
  factory(definition = ScheduleBean21)
  factory(definition = ScheduleBean22)
  single(definition = QuestionsDatabaseFactory())
  factory(definition = QuestionsCountQueriesFactory())
  factory(definition = ScheduleAdvertisementsRepositoryFactory())
  factory(definition = SessionsProviderFactory)
  factory(definition = ScheduleEnabledUseCaseFactory)
  factory(definition = SchedulePreferencesFactory)
  factory(definition = ScheduleToggleFactory)
  factory(definition = SessionTitleLookupFactory)
  factory(definition = SessionHeaderSourceFactory)
  factory(definition = SessionInfoSourceFactory)
  factory(definition = SessionsRepositoryFactory)
  factory(definition = SinceDateSourceFactory)
  factory(definition = CalendarUseCaseFactory)
  factory(definition = TagsSourceFactory)
  factory(definition = TagsStorageFactory)
  factory(definition = ScheduleTagsSourceFactory)
  single(definition = QuestionsSyncServiceFactory)
  single(definition = QuestionNotificationListenerFactory())
}
