// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.util;

import java.io.File;

public final class JpsPathUtil {
  private JpsPathUtil() {
  }

  public static boolean isJrtUrl(String url) {
    return url.startsWith("jrt://");
  }

  public static String urlToPath(String url) {
    if (url == null) {
      return null;
    }
    int index = url.indexOf("://");
    String path = index >= 0 ? url.substring(index + 3) : url;
    int separator = path.indexOf("!/");
    if (separator >= 0) {
      path = path.substring(0, separator);
    }
    return path;
  }

  public static File urlToFile(String url) {
    return new File(urlToPath(url));
  }

}
