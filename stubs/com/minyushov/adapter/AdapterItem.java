// Stand-in for the unserved com.minyushov adapter library (modular RecyclerView adapters), written from its
// callers: an item shown by a ModularAdapter; the module registered for the item's class binds it.
package com.minyushov.adapter;

public interface AdapterItem {
}
