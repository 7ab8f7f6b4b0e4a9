// Stand-in for the application platform's application properties (not the real platform).
package com.elnovio.util;

import java.util.Properties;

public class GWProperties extends Properties {
  private static final GWProperties INSTANCE = new GWProperties();

  public static GWProperties instance() {
    return INSTANCE;
  }
}
