// Stand-in for the IDE platform's error handler extension (not the real platform).
package com.intellij.openapi.diagnostic;

public interface ErrorLogger {
  default boolean canHandle(IdeaLoggingEvent event) {
    return true;
  }

  void handle(IdeaLoggingEvent event);
}
