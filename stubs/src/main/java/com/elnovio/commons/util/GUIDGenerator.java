// Stand-in for the application platform's id generator (not the real platform).
package com.elnovio.commons.util;

import java.util.UUID;

public class GUIDGenerator {
  public static String newGUID() {
    return UUID.randomUUID().toString();
  }
}
