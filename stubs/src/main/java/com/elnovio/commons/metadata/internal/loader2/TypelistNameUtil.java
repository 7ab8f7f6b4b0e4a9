// Stand-in for the application platform's typelist names (not the real platform).
package com.elnovio.commons.metadata.internal.loader2;

import java.io.File;

public class TypelistNameUtil {
  public static final TypelistNameUtil INSTANCE = new TypelistNameUtil();

  /**
   * The typelist a typelist file (.tti, .tix, .ttx) defines or extends: its name without extension.
   */
  public String getName(File file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }
}
