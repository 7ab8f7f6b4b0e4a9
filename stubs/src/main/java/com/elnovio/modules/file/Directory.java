// Stand-in for the application platform's configuration directory (not the real platform).
package com.elnovio.modules.file;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.commons.file.FileBlock;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public abstract class Directory {
  public abstract String getName();

  /**
   * The folders that exist on disk, lowest module first.
   */
  public abstract File[] resolve();

  /**
   * The file of that name in the highest folder holding it, or in the highest folder.
   */
  public File getFile(String name) {
    File[] dirs = resolve();
    for (int i = dirs.length - 1; i >= 0; i--) {
      File file = new File(dirs[i], name);
      if (file.exists()) {
        return file;
      }
    }
    return dirs.length == 0 ? null : new File(dirs[dirs.length - 1], name);
  }

  public void eachFile(FileBlock block) {
    eachFile(block, null);
  }

  public void eachFile(FileBlock block, FileFilter filter) {
    for (File dir : resolve()) {
      eachFileIn(dir, block, filter);
    }
  }

  static void eachFileIn(File dir, FileBlock block, FileFilter filter) {
    File[] files = filter == null ? dir.listFiles() : dir.listFiles(filter);
    if (files != null) {
      Arrays.sort(files);
      for (File file : files) {
        block.run(file);
      }
    }
  }

  /**
   * The file of that name in the module's folder.
   */
  public File getFile(String name, String module) {
    return new File(getDirForModule(module), name);
  }

  public File getDirForModule(String module) {
    File[] dirs = resolve();
    for (File dir : dirs) {
      if (module.equals(ConfigFileAccess.INSTANCE.get().getModuleForFile(dir))) {
        return dir;
      }
    }
    return dirs.length == 0 ? null : dirs[dirs.length - 1];
  }

  public File getRootDirForFile(File file) {
    String path = file.getAbsolutePath();
    for (File dir : resolve()) {
      if (path.startsWith(dir.getAbsolutePath() + File.separator)) {
        return dir;
      }
    }
    return null;
  }

  public File[] resolveFilesThatExist() {
    return resolve();
  }
}
