// Stand-in for the unserved com.minyushov adapter library, written from its callers: a RecyclerView adapter
// built from AdapterModules. It shows the items of its DataSource; each item goes to the module registered
// for its class, and a new list is applied with a DiffUtil pass that asks those modules.
package com.minyushov.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ModularAdapter<VH extends RecyclerView.ViewHolder, I extends AdapterItem> extends RecyclerView.Adapter<VH> {

    /** The items an adapter shows; it tells the adapters attached to it when its list changes. */
    public interface DataSource<I> {
        int getItemCount();

        @NonNull
        I getItem(int position);

        @NonNull
        List<I> getItems();

        void setItems(@NonNull List<I> items);

        void setItems(@NonNull List<I> items, @Nullable Runnable commitCallback);

        void addListener(@NonNull Listener<I> listener);

        void removeListener(@NonNull Listener<I> listener);
    }

    /** Told of each new list a DataSource takes. */
    public interface Listener<I> {
        /** @param diff whether the change is shown through a diff of the two lists or as a whole new data set */
        void onItemsChanged(@NonNull List<I> oldItems, @NonNull List<I> newItems, boolean diff);
    }

    private final List<AdapterModule> modules = new ArrayList<>();

    @Nullable
    private DataSource<I> dataSource;

    private final Listener<I> listener = this::onItemsChanged;

    public void addModule(@NonNull AdapterModule<?, ?> module) {
        modules.add(module);
        notifyDataSetChanged();
    }

    /** Shows the items of the data source from now on, following its changes. */
    public void attachDataSource(@NonNull DataSource<I> dataSource) {
        if (this.dataSource != null) {
            this.dataSource.removeListener(listener);
        }
        this.dataSource = dataSource;
        dataSource.addListener(listener);
        notifyDataSetChanged();
    }

    @Nullable
    public DataSource<I> getDataSource() {
        return dataSource;
    }

    @NonNull
    public I getItem(int position) {
        return requireDataSource().getItem(position);
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeOf(moduleIndexFor(getItem(position)));
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterModule module = modules.get(moduleIndexForViewType(viewType));
        VH holder = (VH) module.onCreateViewHolder(parent);
        Function2 clickAction = module.getClickAction();
        if (clickAction != null) {
            holder.itemView.setOnClickListener(view -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    clickAction.invoke(getItem(position), position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        I item = getItem(position);
        modules.get(moduleIndexFor(item)).onBindViewHolder(holder, item);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            I item = getItem(position);
            modules.get(moduleIndexFor(item)).onBindViewHolder(holder, item, payloads);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        moduleOf(holder).onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        moduleOf(holder).onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        moduleOf(holder).onViewRecycled(holder);
    }

    /** The module that shows the item, and its index among this adapter's modules. */
    @NonNull
    public AdapterModule<?, ?> getModule(int position) {
        return modules.get(moduleIndexFor(getItem(position)));
    }

    private AdapterModule moduleOf(VH holder) {
        return modules.get(moduleIndexForViewType(holder.getItemViewType()));
    }

    private DataSource<I> requireDataSource() {
        if (dataSource == null) {
            throw new IllegalStateException("No data source attached");
        }
        return dataSource;
    }

    private int viewTypeOf(int moduleIndex) {
        int viewType = modules.get(moduleIndex).getViewType();
        return viewType >= 0 ? viewType : moduleIndex;
    }

    private int moduleIndexForViewType(int viewType) {
        for (int i = 0; i < modules.size(); i++) {
            if (viewTypeOf(i) == viewType) {
                return i;
            }
        }
        throw new IllegalStateException("No module for view type " + viewType);
    }

    private int moduleIndexFor(Object item) {
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getItemClass() == item.getClass()) {
                return i;
            }
        }
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getItemClass().isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No module for " + item.getClass().getName());
    }

    private void onItemsChanged(List<I> oldItems, List<I> newItems, boolean diff) {
        if (!diff || modules.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                Object oldItem = oldItems.get(oldPosition);
                Object newItem = newItems.get(newPosition);
                if (oldItem.getClass() != newItem.getClass()) {
                    return false;
                }
                return modules.get(moduleIndexFor(newItem)).areItemsTheSame((AdapterItem) oldItem, (AdapterItem) newItem);
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                Object newItem = newItems.get(newPosition);
                return modules.get(moduleIndexFor(newItem)).areContentsTheSame((AdapterItem) oldItems.get(oldPosition), (AdapterItem) newItem);
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldPosition, int newPosition) {
                Object newItem = newItems.get(newPosition);
                return modules.get(moduleIndexFor(newItem)).getChangePayload((AdapterItem) oldItems.get(oldPosition), (AdapterItem) newItem);
            }
        }).dispatchUpdatesTo(this);
    }

    /** An adapter of the modules, showing the data source. */
    @NonNull
    public static <I extends AdapterItem> ModularAdapter<RecyclerView.ViewHolder, I> create(
            @NonNull DataSource<I> dataSource, @NonNull AdapterModule<?, ?>... modules) {
        ModularAdapter<RecyclerView.ViewHolder, I> adapter = new ModularAdapter<>();
        Collections.addAll(adapter.modules, modules);
        adapter.attachDataSource(dataSource);
        return adapter;
    }
}
