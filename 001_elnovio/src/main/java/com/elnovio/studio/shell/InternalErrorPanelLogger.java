package com.elnovio.studio.shell;

import org.apache.log4j.Logger;

/**
 * This is a special Logger which sends error information to the InternalErrorPanel
 */
public class InternalErrorPanelLogger extends Logger
{
  /**
   * Warn, error and fatal all go to the same handler, so a warning appears in the error panel like
   * a fatal error.
   */
  public InternalErrorPanelLogger(String name) {
    super(name);
  }

  /*
   * Fatal, error and warn messages are reported as uncaught exceptions;
   * debug, trace and info messages are ignored.
   */

  public void fatal(Object msg) {

    // A plain message is wrapped in an Exception so it has a stack trace to show. A Throwable
    // message is passed through as it is.
    Throwable throwable = msg instanceof Throwable ? (Throwable) msg : new Exception(msg.toString());
    StudioFrame.handleUncaughtException(throwable);
  }

  public void fatal(Object msg, Throwable t) {
    // Only the throwable is passed on; msg is not used.
    StudioFrame.handleUncaughtException(t);
  }

  public void error(Object msg) {

    Throwable throwable = msg instanceof Throwable ? (Throwable) msg : new Exception(msg.toString());
    StudioFrame.handleUncaughtException(throwable);
  }

  public void error(Object msg, Throwable t) {
    StudioFrame.handleUncaughtException(t);
  }

  public void warn(Object msg) {

    Throwable throwable = msg instanceof Throwable ? (Throwable) msg : new Exception(msg.toString());
    StudioFrame.handleUncaughtException(throwable);
  }

  public void warn(Object msg, Throwable t) {
    StudioFrame.handleUncaughtException(t);
  }

  public void debug(Object msg) {
    // Do nothing
  }

  public void debug(Object msg, Throwable t) {
    // Do nothing
  }

  public void trace(Object msg) {
    // Do nothing
  }

  public void trace(Object msg, Throwable t) {
    // Do nothing
  }

  public void info(Object msg) {
    // Do nothing
  }

  public void info(Object msg, Throwable t) {
    // Do nothing
  }
}
