// Stand-in for the IDE platform's class paths (not the real platform).
package com.intellij.util;

import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import java.util.*;

public class PathsList {
  private final List<String> paths = new ArrayList<>();
  /**
   * Adds the string whole, while the platform's list splits it on File.pathSeparator.
   */
  public void add(String path) { if (!paths.contains(path)) paths.add(path); }
  public void add(VirtualFile file) { add(file.getPath()); }
  public void add(File file) { add(file.getPath()); }
  public void addFirst(String path) { paths.remove(path); paths.add(0, path); }
  public void addAll(List<String> all) { for (String p : all) add(p); }
  public void remove(String path) { paths.remove(path); }
  public void clear() { paths.clear(); }
  public boolean isEmpty() { return paths.isEmpty(); }
  public List<String> getPathList() { return Collections.unmodifiableList(paths); }
}
