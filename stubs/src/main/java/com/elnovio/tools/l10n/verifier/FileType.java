// Stand-in for the application platform's localization file kinds (not the real platform).
package com.elnovio.tools.l10n.verifier;

import java.nio.file.Path;

public enum FileType {
  DISPLAY_KEYS, GOSU, PCF, OTHER;

  public static FileType match(Path path) {
    String name = path.getFileName().toString();
    if (name.endsWith(".properties")) {
      return DISPLAY_KEYS;
    } else if (name.endsWith(".gs") || name.endsWith(".gsx") || name.endsWith(".gr") || name.endsWith(".grs")) {
      return GOSU;
    } else if (name.endsWith(".pcf")) {
      return PCF;
    }
    return OTHER;
  }
}
