// Stand-in for the IDE platform's error reporting (not the real platform).
package com.intellij.diagnostic;

import com.intellij.openapi.diagnostic.ErrorLogger;
import com.intellij.openapi.diagnostic.IdeaLoggingEvent;

public class DefaultIdeaErrorLogger implements ErrorLogger {
  @Override
  public boolean canHandle(IdeaLoggingEvent event) {
    return event != null && event.getThrowable() != null;
  }

  @Override
  public void handle(IdeaLoggingEvent event) {
    event.getThrowable().printStackTrace();
  }
}
