// Stand-in for the unserved com.minyushov adapter library, written from its callers: an ItemAdapter whose
// new lists replace the shown data set as a whole, without a diff.
package com.minyushov.adapter;

public class SimpleItemAdapter<I> extends ItemAdapter<I> {

    @Override
    protected boolean diffsChanges() {
        return false;
    }
}
