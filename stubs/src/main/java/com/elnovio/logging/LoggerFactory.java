// Stand-in for the application platform's logging (not the real platform).
package com.elnovio.logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.LogManager;

public class LoggerFactory {
  /**
   * Hands the properties to java.util.logging.
   */
  public static void configure(Properties properties) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      properties.store(out, null);
      LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(out.toByteArray()));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
