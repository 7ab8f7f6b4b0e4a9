// Stand-in for the application platform's entity type loader (not the real platform).
package com.elnovio.commons.entity.type2;

public class CarbonEntityTypeLoader {
  public static void initDefault() {
  }
}
