/*
 * Declares the Koin module that binds schedule types to their builders; each lambda hands the
 * resolving scope and the lookup parameters to a bean object or a factory. Single definitions are
 * built once on the first lookup and then shared, while factory definitions are built anew on each
 * lookup.
 */
package com.syrefen

import org.koin.dsl.module

val koinModuleSchedule = module {
  single { ScheduleBean1(this, it) }
  single { ScheduleBean2(this, it) }
  // From here the ScheduleBean entries are factories, so a dependent such as ScheduleBean17 gets
  // new instances of these types each time it is resolved.
  factory { ScheduleBean10(this, it) }
  factory { ScheduleBean11(this, it) }
  factory { ScheduleBean12(this, it) }
  factory { ScheduleBean13(this, it) }
  factory { ScheduleBean14(this, it) }
  factory { ScheduleBean15(this, it) }
  factory { ScheduleBean16(this, it) }
  factory { ScheduleBean17(this, it) }
  factory { ScheduleBean18(this, it) }
  factory { ScheduleBean19(this, it) }
  factory { ScheduleBean20(this, it) }
  factory { ScheduleBean21(this, it) }
  factory { ScheduleBean22(this, it) }
  // This entry and the last two are singles.
  single { QuestionsDatabaseFactory()(this, it) }
  factory { QuestionsCountQueriesFactory()(this, it) }
  factory { ScheduleAdvertisementsRepositoryFactory()(this, it) }
  factory { SessionsProviderFactory(this, it) }
  factory { ScheduleEnabledUseCaseFactory(this, it) }
  factory { SchedulePreferencesFactory(this, it) }
  factory { ScheduleToggleFactory(this, it) }
  factory { SessionTitleLookupFactory(this, it) }
  factory { SessionHeaderSourceFactory(this, it) }
  factory { SessionInfoSourceFactory(this, it) }
  factory { SessionsRepositoryFactory(this, it) }
  factory { SinceDateSourceFactory(this, it) }
  factory { CalendarUseCaseFactory(this, it) }
  factory { TagsSourceFactory(this, it) }
  factory { TagsStorageFactory(this, it) }
  factory { ScheduleTagsSourceFactory(this, it) }
  single { QuestionsSyncServiceFactory(this, it) }
  single { QuestionNotificationListenerFactory()(this, it) }
}
