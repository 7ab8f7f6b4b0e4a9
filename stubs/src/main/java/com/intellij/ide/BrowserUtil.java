// Stand-in for the IDE platform's web browser launching (not the real platform).
package com.intellij.ide;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

public class BrowserUtil {
  public static void browse(String url) {
    try {
      Desktop.getDesktop().browse(new URI(url));
    }
    catch (Exception e) {
      System.err.println("Cannot open " + url + ": " + e);
    }
  }

  public static void browse(File file) {
    browse(file.toURI().toString());
  }
}
