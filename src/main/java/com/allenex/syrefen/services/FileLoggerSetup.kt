/*
 * Constructing an instance registers the file logger as a Logger2 listener, then installs
 * Logger2's uncaught-exception handler.
 */
package com.allenex.syrefen.services

import app.log.Logger2
import com.syrefen.logger.file.FileLogger

internal class FileLoggerSetup(fileLogger: FileLogger) {

    init {
        Logger2.addListener(fileLogger)
        Logger2.installUncaughtHandler()
    }
}
