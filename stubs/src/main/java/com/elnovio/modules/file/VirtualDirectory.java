// Stand-in for the application platform's module-spanning directory (not the real platform).
package com.elnovio.modules.file;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.ConfigFileAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A folder path that each module may hold: either relative to the module roots, or a given set of
 * folders.
 */
public class VirtualDirectory extends Directory {
  private final String _path;
  private final File[] _dirs;

  public VirtualDirectory(String path) {
    _path = path;
    _dirs = null;
  }

  public VirtualDirectory(File[] dirs) {
    _path = null;
    _dirs = dirs;
  }

  public VirtualDirectory(VirtualDirectory parent, String name) {
    if (parent._path != null) {
      _path = parent._path + "/" + name;
      _dirs = null;
    } else {
      _path = null;
      _dirs = new File[parent._dirs.length];
      for (int i = 0; i < _dirs.length; i++) {
        _dirs[i] = new File(parent._dirs[i], name);
      }
    }
  }

  public String getName() {
    return _path != null ? new File(_path).getName() : _dirs.length == 0 ? "" : _dirs[0].getName();
  }

  public String getPath() {
    return _path;
  }

  /**
   * The folder of each module, lowest first, whether or not it exists.
   */
  public Map<String, File> getRootByModule() {
    Map<String, File> result = new LinkedHashMap<String, File>();
    ConfigFileAccess access = ConfigFileAccess.INSTANCE.get();
    if (_path != null) {
      for (String module : access.getAllModuleNames()) {
        result.put(module, new File(access.getModuleRoot(module), _path));
      }
    } else {
      for (File dir : _dirs) {
        String module = access == null ? null : access.getModuleForFile(dir);
        result.put(module == null ? dir.getPath() : module, dir);
      }
    }
    return result;
  }

  public File getDirForModule(String module) {
    return getRootByModule().get(module);
  }

  public File[] resolve() {
    List<File> result = new ArrayList<File>();
    for (File dir : getRootByModule().values()) {
      if (dir.isDirectory()) {
        result.add(dir);
      }
    }
    return result.toArray(new File[result.size()]);
  }

  public VirtualDirectory getDir(String name) {
    return new VirtualDirectory(this, name);
  }

  /**
   * Each entry visible from the module: those of the module and the ones below it, the highest
   * winning for one name.
   */
  public void eachFileForModule(FileBlock block, String module) {
    Map<String, File> byName = new TreeMap<String, File>();
    for (Map.Entry<String, File> entry : getRootByModule().entrySet()) {
      File[] files = entry.getValue().listFiles();
      if (files != null) {
        for (File file : files) {
          byName.put(file.getName(), file);
        }
      }
      if (entry.getKey().equals(module)) {
        break;
      }
    }
    for (File file : byName.values()) {
      block.run(file);
    }
  }

  public boolean mightContain(Object contentId) {
    if (contentId instanceof File) {
      String path = ((File) contentId).getAbsolutePath();
      for (File dir : getRootByModule().values()) {
        if (path.startsWith(dir.getAbsolutePath())) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public String toString() {
    return _path != null ? _path : Arrays.toString(_dirs);
  }
}
