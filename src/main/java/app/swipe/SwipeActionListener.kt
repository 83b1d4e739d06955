package app.swipe

/**
 * A row module that takes swipes: an AdapterDecoration lets the rows of such a module be swiped away and
 * hands it the swiped item.
 */
interface SwipeActionListener<T> {

    /**
     * @param adapterPosition the row's position in the adapter
     * @param modulePosition the row's position among the rows of its module
     */
    fun onSwiped(item: T, adapterPosition: Int, modulePosition: Int)
}
