/*
 * Sink for progress status messages; NULL discards them, DEBUG prints them prefixed to standard
 * output.
 */
package com.elnovio.studio.wsc.progress;

public interface StatusLogger {

  StatusLogger NULL = message -> {
  };

  StatusLogger DEBUG = message -> System.out.println("[WSDL.FETCHER] " + message);

  void note(String message);
}
