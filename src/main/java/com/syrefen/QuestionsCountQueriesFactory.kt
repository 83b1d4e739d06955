/*
 * Supplies the questions count queries by resolving QuestionsDatabase from the scope and returning
 * its questionsCountQueries, so the database definition's scoping decides which instance they come
 * from.
 */
package com.syrefen

import com.syrefen.questions.db.QuestionsCountQueries
import com.syrefen.questions.db.QuestionsDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class QuestionsCountQueriesFactory : Function2<Scope, ParametersHolder, QuestionsCountQueries> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): QuestionsCountQueries {
        return scope.get<QuestionsDatabase>().questionsCountQueries
    }
}
