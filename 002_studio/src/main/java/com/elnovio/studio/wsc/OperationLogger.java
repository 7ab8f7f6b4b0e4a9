/*
 * Logging contract with begin and end calls for an operation, messages with format arguments, and
 * error reports with or without a message.
 */
package com.elnovio.studio.wsc;

public interface OperationLogger {

  void beginOperation(String message, Object... args);

  void endOperation();

  void msg(String message, Object... messageParams);

  void error(Exception e);

  void error(Exception e, String message, Object... args);
}
