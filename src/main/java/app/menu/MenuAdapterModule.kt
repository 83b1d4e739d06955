/*
 * Binds menu entries to RecyclerView rows that show a title, an icon and a badge dot. A generic
 * base holds the shared diffing, inflation and binding. Three nested subclasses fix the entry type
 * and report it through getItemClass.
 */
package app.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MenuItemBinding
import com.minyushov.adapter.AdapterModule
import org.koin.core.component.KoinComponent

abstract class MenuAdapterModule<T: MenuItem2> constructor(
    clickAction: (T, Int) -> Unit
) : AdapterModule<MenuAdapterModule.MenuViewHolder, T>(clickAction) {
    class MenuViewHolder(val binding: MenuItemBinding) : RecyclerView.ViewHolder(binding.root), KoinComponent

    /**
     * A row is rebound when any displayed field or iconId changes. Drawable equality is object
     * identity, so a newly created icon counts as a change.
     */
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean =
        oldItem.id == newItem.id
            && oldItem.title == newItem.title
            && oldItem.icon == newItem.icon
            && oldItem.iconId == newItem.iconId
            && oldItem.badge == newItem.badge

    /**
     * Identity rests on id alone, so the fixed ids of attendee-info and exit entries keep those
     * rows stable across updates.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.id == newItem.id
    }

    override fun onBindViewHolder(holder: MenuViewHolder, item: T) {
        with(holder) {
            binding.titleView.text = item.title
            binding.iconView.setImageDrawable(item.icon)
            // INVISIBLE rather than GONE keeps the badge's space, so the title does not shift when
            // it toggles.
            binding.badgeView.visibility = if (item.badge) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent supplies layout
     * params.
     */
    override fun onCreateViewHolder(parent: ViewGroup): MenuViewHolder =
        MenuViewHolder(MenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    class ComponentAdapterModule(clickAction: (MenuItem2.Component, Int) -> Unit)
        : MenuAdapterModule<MenuItem2.Component>(clickAction) {

        private val itemClass = MenuItem2.Component::class.java

        override fun getItemClass(): Class<MenuItem2.Component> = itemClass
    }

    class AttendeeInfoAdapterModule(clickAction: (MenuItem2.AttendeeInfo, Int) -> Unit)
        : MenuAdapterModule<MenuItem2.AttendeeInfo>(clickAction) {

        private val itemClass = MenuItem2.AttendeeInfo::class.java

        override fun getItemClass(): Class<MenuItem2.AttendeeInfo> = itemClass
    }

    class ExitAdapterModule(clickAction: (MenuItem2.Exit, Int) -> Unit)
        : MenuAdapterModule<MenuItem2.Exit>(clickAction) {

        private val itemClass = MenuItem2.Exit::class.java

        override fun getItemClass(): Class<MenuItem2.Exit> = itemClass
    }
}
