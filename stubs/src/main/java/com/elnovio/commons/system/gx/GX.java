// Stand-in for the application platform's GX model constants (not the real platform).
package com.elnovio.commons.system.gx;

public class GX {
  public static final String GX_FILE_SUFFIX_FOR_TYPE_POPUP = " (GX model)";
}
