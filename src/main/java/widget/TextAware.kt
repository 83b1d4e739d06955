/*
 * Any view that implements this can be handed text, which may be null.
 */
package widget

/**
 * A view that shows a text given to it although it is not a TextView, such as a placeholder.
 */
interface TextAware {
    fun setText(text: CharSequence?)
}
