/*
 * Lists the three session tab kinds, INFO, POLLS and QUESTIONS, with no attached data.
 */
package com.syrefen.schedule

enum class SessionTabType {
	INFO,
	POLLS,
	QUESTIONS
}
