// Stand-in for the application platform's logging base class (not the real platform).
package com.elnovio.commons.util;

import com.elnovio.logging.LoggerCategory;
import java.util.logging.Logger;

public abstract class AbstractLogEnabled {
  private final LoggerCategory _category;

  protected AbstractLogEnabled() {
    this(null);
  }

  protected AbstractLogEnabled(LoggerCategory category) {
    _category = category;
  }

  protected Logger getLogger() {
    return Logger.getLogger(getClass().getName());
  }
}
