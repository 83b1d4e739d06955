/*
 * Supplies pins as a Flow that emits whole lists, with a threshold for clustering. Each pin is a
 * ClusterItem of the maps utility library, so a ClusterManager can place it.
 */
package com.syrefen.maps.ui.common

import com.google.maps.android.clustering.ClusterItem
import kotlinx.coroutines.flow.Flow

/**
 * The pins a map shows, and how many pins close together make a cluster.
 */
interface MarkerSource {

    val markers: Flow<List<MarkerItem>>

    val clusterSize: Int

    /** A pin: its place, title and text, icon, colour, and the place its sessions are at. */
    interface MarkerItem : ClusterItem {
        val id: Long
        val icon: Int
        val count: Int
        val sessionId: Long?
    }
}
