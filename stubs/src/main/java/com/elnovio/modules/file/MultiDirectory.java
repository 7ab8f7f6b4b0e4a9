// Stand-in for the application platform's folder set (not the real platform).
package com.elnovio.modules.file;

import com.elnovio.modules.ConfigFileAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A folder path of every module (or a given set of folders), read as one.
 */
public class MultiDirectory {
  private final VirtualDirectory _dir;

  public MultiDirectory(String path) {
    _dir = new VirtualDirectory(path);
  }

  public MultiDirectory(File[] dirs) {
    _dir = new VirtualDirectory(dirs);
  }

  public String getName() {
    return _dir.getName();
  }

  public File[] resolve() {
    return _dir.resolve();
  }

  public File getFileForModule(String module) {
    return _dir.getDirForModule(module);
  }

  public String getModuleForFile(File file) {
    return ConfigFileAccess.INSTANCE.get().getModuleForFile(file);
  }

  /**
   * Hands every file below the folders, in one list.
   */
  public void eachFile(MultiFileBlock block) {
    List<File> files = new ArrayList<File>();
    for (File dir : resolve()) {
      collect(dir, files);
    }
    block.run(files);
  }

  private static void collect(File dir, List<File> files) {
    File[] children = dir.listFiles();
    if (children != null) {
      Arrays.sort(children);
      for (File child : children) {
        if (child.isDirectory()) {
          collect(child, files);
        } else {
          files.add(child);
        }
      }
    }
  }

  /**
   * The files of that name below the folders, lowest module first.
   */
  public List<File> getFiles(final String name) {
    final List<File> result = new ArrayList<File>();
    eachFile(new MultiFileBlock() {
      public void run(List<File> files) {
        for (File file : files) {
          if (file.getName().equals(name)) {
            result.add(file);
          }
        }
      }
    });
    return result;
  }
}
