// Stand-in for the application platform's file fingerprint (not the real platform).
package com.elnovio.commons.util;

import java.io.File;

public class FileFingerprint {
  private final long _lastModified;
  private final long _length;

  public FileFingerprint(File file) {
    _lastModified = file.lastModified();
    _length = file.length();
  }

  public boolean matches(File file) {
    return file.lastModified() == _lastModified && file.length() == _length;
  }
}
