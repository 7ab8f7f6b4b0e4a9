// Stand-in for the application platform's test debug service (not the real platform).
package com.elnovio.pl.system.service;

public class GUnitDebugServiceImpl {
  private static final Object LOCK = new Object();

  public static Object getLock() {
    return LOCK;
  }

  public static void waitOnDebugToStart() {
  }
}
