package app.collections

/** The larger of this value and [other]. */
fun Float.maxFloat(other: Float): Float = kotlin.math.max(this, other)

/** The smaller of this value and [other]. */
fun Float.minFloat(other: Float): Float = kotlin.math.min(this, other)
