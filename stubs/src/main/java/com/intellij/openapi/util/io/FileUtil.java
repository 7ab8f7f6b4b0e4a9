// Stand-in for the IDE platform's file utilities (not the real platform).
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class FileUtil extends FileUtilRt {
  public static String loadFile(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  public static List<String> loadLines(File file) throws IOException {
    return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
  }

  public static byte[] loadBytes(InputStream in) throws IOException {
    return in.readAllBytes();
  }

  public static String loadTextAndClose(Reader reader) throws IOException {
    try (Reader r = reader) {
      StringBuilder b = new StringBuilder();
      char[] buf = new char[8192];
      for (int n; (n = r.read(buf)) > 0; ) b.append(buf, 0, n);
      return b.toString();
    }
  }

  public static void writeToFile(File file, String text) throws IOException {
    createParentDirs(file);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  public static boolean createParentDirs(File file) {
    File parent = file.getParentFile();
    return parent == null || parent.isDirectory() || parent.mkdirs();
  }

  public static boolean createIfDoesntExist(File file) {
    if (file.exists()) return true;
    try {
      createParentDirs(file);
      return file.createNewFile();
    }
    catch (IOException e) {
      return false;
    }
  }

  public static void copyContent(File from, File to) throws IOException {
    createParentDirs(to);
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public static void copyDir(File from, File to) throws IOException {
    to.mkdirs();
    File[] children = from.listFiles();
    if (children == null) return;
    for (File child : children) {
      File target = new File(to, child.getName());
      if (child.isDirectory()) copyDir(child, target); else copyContent(child, target);
    }
  }

  public static File createTempFile(String prefix, String suffix) throws IOException {
    return File.createTempFile(prefix, suffix);
  }

  public static int compareFiles(File a, File b) {
    // Paths compare case-sensitively on every OS, whereas the platform ignores case where the file
    // system is case-insensitive.
    return a.getPath().compareTo(b.getPath());
  }

  public static boolean filesEqual(File a, File b) {
    if (a == null || b == null) return a == b;
    return a.getAbsoluteFile().toPath().normalize().equals(b.getAbsoluteFile().toPath().normalize());
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static String toCanonicalPath(String path) {
    return path == null ? null : toSystemIndependentName(new File(path).toPath().normalize().toString());
  }

  public static String getRelativePath(String base, String path, char separator) {
    String b = toSystemIndependentName(base), p = toSystemIndependentName(path);
    if (!b.endsWith("/")) b += "/";
    if (p.equals(b.substring(0, b.length() - 1))) return "";
    // A path outside base gives null here, while the platform method returns a relative path built
    // with ".." steps.
    if (!p.startsWith(b)) return null;
    return p.substring(b.length()).replace('/', separator);
  }

  public static String getRelativePath(File base, File file) {
    return getRelativePath(base.getPath(), file.getPath(), File.separatorChar);
  }

  public static String getNameWithoutExtension(String name) {
    int i = name.lastIndexOf('.');
    return i < 0 ? name : name.substring(0, i);
  }
}
