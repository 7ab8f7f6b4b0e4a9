// Stand-in for the application platform's page-file entry point configuration.
package com.elnovio.pl.web.navigation;

public class EntryPointConfig {
  /** The class name of an entry point type: "entrypoint.Foo" for the type "pcf.Foo". */
  public static StringBuilder convertEntryPointClassName(String typeName) {
    int dot = typeName.lastIndexOf('.');
    return new StringBuilder("entrypoint.").append(typeName.substring(dot + 1));
  }
}
