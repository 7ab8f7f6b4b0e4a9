// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Finds and makes class files under its source roots. */
public class FileSystemGosuClassRepository implements IFileSystemGosuClassRepository {
  private final List<File> _roots;
  private final String[] _extensions;
  /** The package cache: the file each class was found in, until the type system's refresh clears it. */
  private final Map<String, File> _found = new ConcurrentHashMap<String, File>();

  public FileSystemGosuClassRepository(File[] roots, String[] extensions) {
    _roots = new ArrayList<File>(Arrays.asList(roots));
    _extensions = extensions;
  }

  public List<File> getRoots() { return _roots; }

  public String[] getExtensions() { return _extensions; }

  public void addTestResources(List<File> roots) { _roots.addAll(roots); }

  public void clearPackageCache() { _found.clear(); }

  public File findDirForPackage(String packageName, File root) {
    File dir = packageName == null || packageName.isEmpty() ? root : new File(root, packageName.replace('.', File.separatorChar));
    return dir.isDirectory() ? dir : null;
  }

  public File getDirForNewPackage(File root, String packageName) {
    File dir = new File(root, packageName.replace('.', File.separatorChar));
    dir.mkdirs();
    return dir;
  }

  public File createFileForClass(File root, String qualifiedName, String extension) {
    File file = new File(root, qualifiedName.replace('.', File.separatorChar) + extension);
    file.getParentFile().mkdirs();
    try {
      file.createNewFile();
    } catch (IOException e) {
      throw new RuntimeException("Could not create " + file, e);
    }
    return file;
  }

  public String getClassNameFromFile(File root, File file, String[] extensions) {
    String rootPath = root.getAbsolutePath() + File.separator;
    String path = file.getAbsolutePath();
    if (!path.startsWith(rootPath)) return null;
    String name = path.substring(rootPath.length());
    for (String ext : extensions) {
      if (name.endsWith(ext)) return name.substring(0, name.length() - ext.length()).replace(File.separatorChar, '.');
    }
    return null;
  }

  public IClassFileInfo getOrCreateClassFileInfo(String qualifiedName, File dir, String extension, boolean create) {
    File file = new File(dir, qualifiedName.replace('.', File.separatorChar) + extension);
    if (!file.exists()) {
      for (File root : _roots) {
        File candidate = new File(root, qualifiedName.replace('.', File.separatorChar) + extension);
        if (candidate.exists()) file = candidate;
      }
    }
    // A class may be kept in a file of another of the repository's extensions (a rule set's .grs).
    for (String ext : _extensions) {
      File other = new File(dir, qualifiedName.replace('.', File.separatorChar) + ext);
      for (File root : _roots) {
        File candidate = new File(root, qualifiedName.replace('.', File.separatorChar) + ext);
        if (!other.exists() && candidate.exists()) other = candidate;
      }
      if (!file.exists() && other.exists()) file = other;
    }
    if (file.exists()) {
      _found.put(qualifiedName, file);
    } else if (!create) {
      // a class moved or deleted since it was found keeps its file until the package cache is cleared
      file = _found.get(qualifiedName);
      if (file == null) return null;
    }
    // create: the info of the file the class would have; the file itself is written by whoever saves the class
    final File found = file;
    return (IFileClassFileInfo) () -> found;
  }
}
