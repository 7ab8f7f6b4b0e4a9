// Stand-in for the application platform's logging (not the real platform).
package com.elnovio.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A named logger that writes through java.util.logging.
 */
public class LoggerCategory {
  public static final LoggerCategory API = new LoggerCategory("API");
  public static final LoggerCategory CONFIG = new LoggerCategory("Config");
  public static final LoggerCategory TEST = new LoggerCategory("Test");

  private final Logger _logger;

  public LoggerCategory(String name) {
    _logger = Logger.getLogger(name);
  }

  public void debug(Object message) {
    _logger.fine(String.valueOf(message));
  }

  public void info(Object message) {
    _logger.info(String.valueOf(message));
  }

  public void warn(Object message) {
    _logger.warning(String.valueOf(message));
  }

  public void warn(Object message, Throwable t) {
    _logger.log(Level.WARNING, String.valueOf(message), t);
  }

  public void error(Object message) {
    _logger.severe(String.valueOf(message));
  }

  public void error(Object message, Throwable t) {
    _logger.log(Level.SEVERE, String.valueOf(message), t);
  }

  public boolean isDebugEnabled() {
    return _logger.isLoggable(Level.FINE);
  }

}
