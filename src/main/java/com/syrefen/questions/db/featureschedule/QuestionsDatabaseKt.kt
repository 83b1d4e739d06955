/*
 * Extension hooks that let QuestionsDatabase's companion reach the internal schema and
 * implementation without exposing them.
 */
package com.syrefen.questions.db.featureschedule

import com.syrefen.questions.db.QuestionsDatabase
import kotlin.reflect.KClass
import com.squareup.sqldelight.db.SqlDriver

public fun KClass<QuestionsDatabase>.getQuestionsSchema(): SqlDriver.Schema =
    QuestionsDatabaseImpl.Schema

public fun KClass<QuestionsDatabase>.createQuestionsDatabase(driver: SqlDriver): QuestionsDatabase
    = QuestionsDatabaseImpl(driver)
