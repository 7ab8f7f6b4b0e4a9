// Stand-in for the application platform's argument checks (not the real platform).
package com.elnovio.util;

public class Throw {
  /**
   * Throws an IllegalArgumentException with the message when it is not null.
   */
  public static void illegalArgumentUnless(String message) {
    if (message != null) {
      throw new IllegalArgumentException(message);
    }
  }
}
