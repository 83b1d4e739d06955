package flow

/** Builds a history from an empty builder: the first key pushed is the bottom, the last the top. */
fun history(build: History.Builder.() -> Unit): History = History.emptyBuilder().apply(build).build()
