// Stand-in for the application platform's single file key (not the real platform).
package com.elnovio.modules.key;

import com.elnovio.modules.ConfigFileAccess;

import java.io.File;
import java.util.List;

public class SingleFileKey extends ConfigResourceKey {
  public SingleFileKey(String path) {
    super(path);
  }

  /**
   * The file of the highest module holding it, or the customer module's one.
   */
  public File getFile() {
    ConfigFileAccess access = ConfigFileAccess.INSTANCE.get();
    List<String> modules = access.getAllModuleNames();
    for (int i = modules.size() - 1; i >= 0; i--) {
      File file = getFile(modules.get(i));
      if (file.exists()) {
        return file;
      }
    }
    return getFile(access.getCustomerModule());
  }

  public File getFile(String module) {
    return new File(ConfigFileAccess.INSTANCE.get().getModuleRoot(module), getPath());
  }
}
