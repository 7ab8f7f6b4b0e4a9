/*
 * Fans each note out to every wrapped logger, in the order they were passed to the constructor.
 */
package com.elnovio.studio.wsc.progress;

public class CompositeStatusLogger implements StatusLogger {

  private final StatusLogger[] loggers;

  public CompositeStatusLogger(StatusLogger... loggers) {
    this.loggers = loggers;
  }

  public void note(String message) {
    for (StatusLogger l : loggers) {
      l.note(message);
    }
  }

}
