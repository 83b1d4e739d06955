/*
 * Turns a profile field group read into a transaction step: Empty yields the shared empty
 * operation, and Loaded saves the groups.
 */
package com.syrefen.service.update.writer

import com.syrefen.db.TransactionOperation
import com.syrefen.profile.data.ProfileStorage
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.ProfileFieldGroupsResult

internal fun writeProfileFieldsOperation(
    request: EventDataRequest,
    data: ProfileFieldGroupsResult,
    repository: ProfileStorage
): TransactionOperation =
    when (data) {
        is ProfileFieldGroupsResult.Empty -> TransactionOperation.EMPTY
        is ProfileFieldGroupsResult.Loaded -> TransactionOperation {
            // Saved groups are keyed by both the event id and the request's content locale.
            repository.saveFieldGroups(
                request.eventId,
                request.contentLocale,
                data.groups
            )
        }
    }
