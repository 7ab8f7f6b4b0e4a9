// Stand-in for the IDE platform's logged error event (not the real platform).
package com.intellij.openapi.diagnostic;

import java.io.PrintWriter;
import java.io.StringWriter;

public class IdeaLoggingEvent {
  private final String myMessage;
  private final Throwable myThrowable;

  public IdeaLoggingEvent(String message, Throwable throwable) {
    myMessage = message;
    myThrowable = throwable;
  }

  public String getMessage() {
    return myMessage;
  }

  public Throwable getThrowable() {
    return myThrowable;
  }

  public String getThrowableText() {
    if (myThrowable == null) return "";
    StringWriter w = new StringWriter();
    myThrowable.printStackTrace(new PrintWriter(w));
    return w.toString();
  }
}
