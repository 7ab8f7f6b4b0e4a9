// Stand-in for the IDE platform's path helpers (not the real platform).
package com.intellij.util;

import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;

public class PathUtil {
  /** The jar or class directory a class was loaded from. */
  public static String getJarPathForClass(Class<?> aClass) {
    try {
      java.security.CodeSource s = aClass.getProtectionDomain().getCodeSource();
      return s == null ? null : new File(s.getLocation().toURI()).getPath();
    } catch (java.net.URISyntaxException e) {
      return null;
    }
  }
  public static String getLocalPath(VirtualFile file) {
    if (file == null) return null;
    String p = file.getPath();
    int i = p.indexOf("!/");
    return getLocalPath(i >= 0 ? p.substring(0, i) : p);
  }
  public static String getLocalPath(String path) { return path.endsWith("!/") ? path.substring(0, path.length() - 2).replace('/', File.separatorChar) : path.replace('/', File.separatorChar); }
  public static boolean isValidFileName(String fileName) { return !fileName.isEmpty() && fileName.matches("[^/\\\\:*?\"<>|\\x00]+"); }
  public static String getFileName(String path) { return new File(path).getName(); }
  /**
   * Goes through java.io.File, so on Windows the parent comes back with backslashes, while the
   * platform's version keeps the path's own separators.
   */
  public static String getParentPath(String path) { String p = new File(path).getParent(); return p == null ? "" : p; }
  public static String toSystemIndependentName(String path) { return path.replace('\\', '/'); }
}
