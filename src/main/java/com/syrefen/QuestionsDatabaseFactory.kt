/*
 * Opens the questions database on an Android SQLite driver that is named by a Koin property and
 * configured per connection through SqliteCallback.
 */
package com.syrefen

import com.syrefen.questions.db.QuestionsDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class QuestionsDatabaseFactory : Function2<Scope, ParametersHolder, QuestionsDatabase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): QuestionsDatabase {
        return QuestionsDatabase(
            AndroidSqliteDriver(
                schema = QuestionsDatabase.Schema,
                context = scope.androidContext(),
                name = scope.getProperty("questions.db.name"),
                callback = SqliteCallback(QuestionsDatabase.Schema),
                cacheSize = 100,
            )
        )
    }
}
