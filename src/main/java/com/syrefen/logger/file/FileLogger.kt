/*
 * Writes log and uncaught-exception events to files through a java.util.logging Logger that is
 * built on first use. getOrCreateLogger picks the rotating LogFileHandler or a plain FileHandler
 * and wraps either in AsyncHandler, so records are written on one background thread in arrival
 * order. onLog and onUncaught build the text and pass it to that logger, and clearLogs hands the
 * directory's .log files to the zip extension.
 */
package com.syrefen.logger.file

import app.log.LogListener
import com.syrefen.zip
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.logging.FileHandler
import java.util.logging.Formatter
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

class FileLogger public constructor(private val settings: LoggerSettings) : LogListener {
	private var logger: Logger? = null

	private fun Int.toJavaLevel(): Level =
		when (this) {
			1 -> Level.FINER
			2 -> Level.FINE
			3 -> Level.FINEST
			4 -> Level.WARNING
			5 -> Level.SEVERE
			6 -> Level.FINE
			else -> Level.FINE
		}

	@Synchronized
	private fun getOrCreateLogger(): Logger? {
		// While logger is null, each call tries to build it again, for example when dir returns
		// null or setting up the handler throws.
		if (logger == null) {
			val logsDirectory = settings.dir.invoke()
			if (logsDirectory != null) {
				// If a plain file sits at the logs path, it is deleted so that the directory can
				// be created.
				if (!logsDirectory.exists() || !logsDirectory.isDirectory) {
					logsDirectory.delete()
					logsDirectory.mkdirs()
				}
				try {
					logger = Logger.getLogger(settings.name)
						.apply {
							this.useParentHandlers = false
							this.level = Level.ALL

							addHandler(
								if (settings.rotationEnabled) {
									// Each file gets the total size divided by the count, so the
									// defaults 20_971_520 / 10 give 2_097_152 bytes per file. A
									// fileCount of 0 throws here, the catch below swallows it, and
									// logger stays null.
									LogFileHandler(logsDirectory.absolutePath, "log", settings.maxSize / settings.fileCount, settings.fileCount)
										.apply { this.formatter = settings.formatter }
										.let { AsyncHandler(it, ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())) }
								}
								else {
									FileHandler("${logsDirectory.absolutePath}/log-%g-%u.log", settings.maxSize / settings.fileCount, settings.fileCount, true)
										.apply { this.formatter = settings.formatter }
										.let { AsyncHandler(it, ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())) }
								})
						}
				}
				catch (ignored: Throwable) {}
			}
		}
		return logger
	}

	private fun stackTraceToString(e: Throwable): String =
		StringWriter().use { writer ->
			PrintWriter(writer, false)
				.apply { e.printStackTrace(this) }
				.apply { flush() }
			// The buffer is read only after the explicit flush, because the PrintWriter has no
			// autoflush.
			writer.toString()
		}

	override fun onLog(tag: String?, level: Int, message: String?, t: Throwable?) {
		// A null tag or message prints as "null". Tag "Net" on thread 7 with message "ok" gives
		// "Net(7): ok".
		val logMessage =
			"$tag(${Thread.currentThread().id}): $message" +
				when (t) {
					null -> ""
					else -> " ${stackTraceToString(t)}"
				}

		getOrCreateLogger()?.log(level.toJavaLevel(), logMessage)
	}

	override fun onUncaught(thread: Thread?, t: Throwable?) {
		if (t != null) {
			getOrCreateLogger()?.log(Level.SEVERE, "FATAL EXCEPTION: ${stackTraceToString(t)}")
		}
	}

	@Throws(IOException::class)
	fun clearLogs(file: File) {
		// Throws IllegalStateException when dir returns null, rather than falling back to some
		// other directory.
		val logsDirectory = settings.dir.invoke() ?: throw IllegalStateException("Missing logs directory")

		if (!logsDirectory.exists() || !logsDirectory.isDirectory) {
			logsDirectory.delete()
			logsDirectory.mkdirs()
		}

		logsDirectory
			.listFiles(LogFileFilter)
			.orEmpty()
			.zip(file.absolutePath)
	}

	public class LoggerSettings public constructor(
		public val name: String,
		public val dir: () -> File?,
		public val rotationEnabled: Boolean,
		public val maxSize: Int = 20_971_520,
		public val fileCount: Int = 10,
		public val formatter: Formatter = LogFormatter(),
	)

	private object LogFileFilter : FileFilter {
		override fun accept(path: File): Boolean =
			path.absolutePath.endsWith(".log")
	}

	private class AsyncHandler(
		val handler: Handler,
		private val executor: ThreadPoolExecutor
		) : Handler() {
		override fun close() {
			// shutdownNow returns the queued tasks that never ran, and running them here writes
			// the pending records before the wrapped handler is closed.
			executor.shutdownNow().forEach { runnable ->
				try { runnable.run() }
				catch(ignored: Exception) {}
			}
			handler.close()
		}
		override fun flush() { executor.execute { handler.flush() } }
		override fun publish(r: LogRecord?) { executor.execute { handler.publish(r) } }
	}
}
