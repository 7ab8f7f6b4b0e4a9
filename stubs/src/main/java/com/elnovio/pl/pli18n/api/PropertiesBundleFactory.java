// Stand-in for the application platform's display properties bundles (not the real platform).
package com.elnovio.pl.pli18n.api;

import com.ibm.icu.util.ULocale;
import java.nio.file.Path;

public class PropertiesBundleFactory {
  private static ULocale _locale;
  private static Path _displayProperties;

  public static void init(ULocale locale, Path displayProperties) {
    _locale = locale;
    _displayProperties = displayProperties;
  }
}
