/*
 * Lists the two schedule modal kinds, LOCATION and TAG, with no attached data.
 */
package com.syrefen.schedule

enum class ModalScheduleType {
	LOCATION,
	TAG
}
