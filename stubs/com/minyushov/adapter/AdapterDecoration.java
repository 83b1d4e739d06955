// Stand-in for the unserved com.minyushov adapter library, written from its callers: the ItemTouchHelper
// callback of a ModularAdapter. Rows whose module is a SwipeActionListener can be swiped to either side;
// the swiped item goes to that module.
package com.minyushov.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.swipe.SwipeActionListener;

@SuppressWarnings({"unchecked", "rawtypes"})
public class AdapterDecoration extends ItemTouchHelper.Callback {

    private final ModularAdapter<?, ?> adapter;

    public AdapterDecoration(@NonNull ModularAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION || !(adapter.getModule(position) instanceof SwipeActionListener)) {
            return 0;
        }
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        AdapterModule<?, ?> module = adapter.getModule(position);
        if (module instanceof SwipeActionListener) {
            int modulePosition = 0;
            for (int i = 0; i < position; i++) {
                if (adapter.getModule(i) == module) {
                    modulePosition++;
                }
            }
            ((SwipeActionListener) module).onSwiped(adapter.getItem(position), position, modulePosition);
        }
    }
}
