/*
 * Hands out named loggers, attaching an in-memory handler to each one it creates itself rather
 * than finds already registered.
 */
package org.cytetor.weaver.logging;

import java.util.logging.LogManager;
import java.util.logging.Logger;

public final class LoggerFactory {
  public static final String globalLoggerName = "org.cytetor";
  private static final LogManager logManager = LogManager.getLogManager();

  public static final Logger getGlobalLogger() {
    return getLogger(globalLoggerName);
  }

  public static final Logger getLogger(String name) {
    Logger logger = logManager.getLogger(name);
    // The handler is added only when the log manager has no logger of that name yet, so repeated
    // calls do not stack handlers.
    if (logger == null) {
      logger = Logger.getLogger(name);
      logger.addHandler(new MemoryLogHandler());
    }

    return logger;
  }
}
