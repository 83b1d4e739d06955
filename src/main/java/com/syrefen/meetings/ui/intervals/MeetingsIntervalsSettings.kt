package com.syrefen.meetings.ui.intervals

/**
 * This class has no state of its own; it only holds Status.
 */
class MeetingsIntervalsSettings {

	/**
	 * The state of the meeting intervals settings.
	 */
	enum class Status {
		EMPTY,

		FULL,

		DEFAULT_FULL,

		CUSTOM,
	}
}
