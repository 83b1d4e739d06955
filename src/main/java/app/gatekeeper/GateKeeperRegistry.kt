/*
 * Keeps gate keepers in a concurrent map keyed by name, and each read returns a new list of the
 * current entries.
 */
package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

internal class GateKeeperRegistry {
    private val gateKeepers = ConcurrentHashMap<String, GateKeeper>()

    fun getGateKeepers(): List<GateKeeper> = ArrayList(gateKeepers.values)

    fun addGateKeepers(gateKeeperList: List<GateKeeper>) {
        // Entries with the same name overwrite each other, so the last one wins.
        gateKeeperList.forEach { strategy -> gateKeepers[strategy.name] = strategy }
    }
}
