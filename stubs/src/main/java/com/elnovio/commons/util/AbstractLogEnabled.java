// Stand-in for the application platform's logging base class (not the real platform).
package com.elnovio.commons.util;

import java.util.logging.Logger;

public abstract class AbstractLogEnabled {
  protected Logger getLogger() {
    return Logger.getLogger(getClass().getName());
  }
}
