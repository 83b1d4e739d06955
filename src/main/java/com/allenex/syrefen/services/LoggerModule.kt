package com.allenex.syrefen.services

import com.syrefen.logger.file.FileLogger
import java.io.File
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import ru.nashestvie.custom.BuildConfig

val koinModuleLogger = module {
  // Log files go to a "logs" folder in the first external cache dir. Log rotation is on only for
  // the release build type.
  single {
    FileLogger(
      FileLogger.LoggerSettings(
        name = "syrefen",
        dir = { this.androidContext().externalCacheDirs.firstOrNull()?.let { File(it, "logs") } },
        rotationEnabled = BuildConfig.BUILD_TYPE == "release",
      )
    )
  }
  // createdAtStart builds FileLoggerSetup, and with it the FileLogger, when Koin starts rather
  // than on first lookup.
  single(createdAtStart = true) {
    FileLoggerSetup(fileLogger = get())
  }
}
