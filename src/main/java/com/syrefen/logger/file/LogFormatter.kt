/*
 * Formats each record as one line, "(date time) LEVEL/message", followed by the stack trace of the
 * thrown exception when there is one.
 */
package com.syrefen.logger.file

import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.Formatter
import java.util.logging.LogRecord

internal class LogFormatter: Formatter() {
	private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS", Locale.US)

	private val lineSeparator = System.lineSeparator()

	override fun format(record: LogRecord): String {
		val builder = StringBuilder()

		builder.append("(")
		// The local timestamp separates milliseconds with a colon, as in 12:30:05:042.
		builder.append(dateFormat.format(Date(record.millis)))
		builder.append(") ")
		builder.append(record.level.localizedName)
		builder.append("/")
		// formatMessage fills in the record's parameters and applies its resource-bundle
		// localization.
		builder.append(formatMessage(record))
		builder.append(lineSeparator)

		// Errors while printing the trace are ignored, so the main line is still returned.
		if (record.thrown != null) {
			try {
				val sw = StringWriter()
				PrintWriter(sw).use { record.thrown.printStackTrace(it) }
				builder.append(sw.toString())
			}
			catch(ignore: Exception) {}
		}

		return builder.toString()
	}
}
