// Stand-in for the application platform's page-file map of type uses.
package com.elnovio.pl.web.config;

import gw.lang.parser.ITypeUsesMap;
import java.util.ArrayList;
import java.util.List;

public class PCFClassMapImpl {
  private static final List<String> TYPE_USES = new ArrayList<String>();

  public static ITypeUsesMap getTypeUsesMap() { return () -> TYPE_USES; }
}
