/*
 * A single count stream per source, which DefaultBadgeService combines with the others.
 */
package com.syrefen.badges

import kotlinx.coroutines.flow.Flow

/** The count of unseen items of one menu component. */
interface BadgeSource {
    val count: Flow<Int>
}
