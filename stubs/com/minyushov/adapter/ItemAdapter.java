// Stand-in for the unserved com.minyushov adapter library, written from its callers: the list of items a
// ModularAdapter shows. A new list is applied to the attached adapters through a diff of the old and new
// lists, then the optional commit callback runs.
package com.minyushov.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemAdapter<I> implements ModularAdapter.DataSource<I> {

    @NonNull
    private List<I> items = Collections.emptyList();

    private final List<ModularAdapter.Listener<I>> listeners = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public I getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public List<I> getItems() {
        return items;
    }

    @Override
    public void setItems(@NonNull List<I> items) {
        setItems(items, null);
    }

    @Override
    public void setItems(@NonNull List<I> items, @Nullable Runnable commitCallback) {
        List<I> oldItems = this.items;
        List<I> newItems = Collections.unmodifiableList(new ArrayList<>(items));
        this.items = newItems;
        for (ModularAdapter.Listener<I> listener : new ArrayList<>(listeners)) {
            listener.onItemsChanged(oldItems, newItems, diffsChanges());
        }
        if (commitCallback != null) {
            commitCallback.run();
        }
    }

    @Override
    public void addListener(@NonNull ModularAdapter.Listener<I> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(@NonNull ModularAdapter.Listener<I> listener) {
        listeners.remove(listener);
    }

    /** Whether the attached adapters show a new list through a diff; a whole new data set otherwise. */
    protected boolean diffsChanges() {
        return true;
    }
}
