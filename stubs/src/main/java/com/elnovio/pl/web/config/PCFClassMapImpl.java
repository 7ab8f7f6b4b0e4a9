// Stand-in for the application platform's page-file map of type uses.
package com.elnovio.pl.web.config;

import java.util.HashMap;
import java.util.Map;

public class PCFClassMapImpl {
  private static final Map<String, String> TYPE_USES = new HashMap<String, String>();

  public static Map<String, String> getTypeUsesMap() { return TYPE_USES; }
}
