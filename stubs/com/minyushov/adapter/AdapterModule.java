// Stand-in for the unserved com.minyushov adapter library, written from its callers: one kind of row of a
// ModularAdapter. It creates and binds the view holders of the items of its class and tells the adapter's
// diff whether two items are the same row and whether their contents changed.
package com.minyushov.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class AdapterModule<VH extends RecyclerView.ViewHolder, I extends AdapterItem> {

    @Nullable
    private final Function2<? super I, ? super Integer, Unit> clickAction;

    @Nullable
    private Class<I> itemClass;

    public AdapterModule() {
        this(null);
    }

    /** @param clickAction called with the item and its adapter position when its row is clicked. */
    public AdapterModule(@Nullable Function2<? super I, ? super Integer, Unit> clickAction) {
        this.clickAction = clickAction;
    }

    /** The class of the items this module shows; by default the module's item type argument. */
    @SuppressWarnings("unchecked")
    @NonNull
    public Class<I> getItemClass() {
        if (itemClass == null) {
            itemClass = (Class<I>) resolveItemClass(getClass());
        }
        return itemClass;
    }

    /** The view type of this module's rows; a negative value lets the adapter number its modules. */
    public int getViewType() {
        return -1;
    }

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull VH holder, @NonNull I item);

    public void onBindViewHolder(@NonNull VH holder, @NonNull I item, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, item);
    }

    public boolean areItemsTheSame(@NonNull I oldItem, @NonNull I newItem) {
        return oldItem.equals(newItem);
    }

    public boolean areContentsTheSame(@NonNull I oldItem, @NonNull I newItem) {
        return oldItem.equals(newItem);
    }

    @Nullable
    public Object getChangePayload(@NonNull I oldItem, @NonNull I newItem) {
        return null;
    }

    public void onViewAttachedToWindow(@NonNull VH holder) {
    }

    public void onViewDetachedFromWindow(@NonNull VH holder) {
    }

    public void onViewRecycled(@NonNull VH holder) {
    }

    @Nullable
    Function2<? super I, ? super Integer, Unit> getClickAction() {
        return clickAction;
    }

    /** Follows the type arguments from the module's class up to AdapterModule's item parameter. */
    private static Class<?> resolveItemClass(Class<?> type) {
        Map<TypeVariable<?>, Type> arguments = new HashMap<>();
        Class<?> current = type;
        while (current != null && current != AdapterModule.class) {
            Type superType = current.getGenericSuperclass();
            Class<?> superClass = current.getSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] actual = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] declared = superClass.getTypeParameters();
                for (int i = 0; i < actual.length; i++) {
                    Type argument = actual[i];
                    if (argument instanceof TypeVariable && arguments.containsKey(argument)) {
                        argument = arguments.get(argument);
                    }
                    arguments.put(declared[i], argument);
                }
            }
            current = superClass;
        }
        Type item = arguments.get(AdapterModule.class.getTypeParameters()[1]);
        while (item instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) item).getBounds();
            item = bounds.length > 0 ? bounds[0] : null;
        }
        if (item instanceof ParameterizedType) {
            item = ((ParameterizedType) item).getRawType();
        }
        return item instanceof Class ? (Class<?>) item : AdapterItem.class;
    }
}
