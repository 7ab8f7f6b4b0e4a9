// Stand-in for the application platform's locales (not the real platform).
package com.elnovio.pl.system.locale;

import com.elnovio.commons.util.FileFingerprint;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class LocalesImpl {
  /** Installs the type loader of the display keys. */
  public static void init() {
    gw.lang.reflect.TypeSystem.pushGlobalTypeLoader(new DisplayKeyTypeLoader());
  }

  /**
   * Reads a display key file into the map; a file that cannot be read adds an error. The file's
   * fingerprint is recorded.
   */
  public static void loadIntoMap(File file, Map<String, String> map, List<String> errors, Map<File, FileFingerprint> fingerprints) {
    DisplayProperties properties = new DisplayProperties();
    try {
      properties.load(file);
      map.putAll(properties.toMap());
      fingerprints.put(file, new FileFingerprint(file));
    } catch (IOException e) {
      errors.add(file.getPath() + ": " + e.getMessage());
    }
  }
}
