// Stand-in for the application platform's single folder key (not the real platform).
package com.elnovio.modules.key;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.SingleDirectory;

import java.io.File;

/**
 * A folder of the customer module.
 */
public class SingleDirKey extends ConfigResourceKey {
  public SingleDirKey(String path) {
    super(path);
  }

  public SingleDirectory getDir() {
    ConfigFileAccess access = ConfigFileAccess.INSTANCE.get();
    return new SingleDirectory(new File(access.getModuleRoot(access.getCustomerModule()), getPath()));
  }
}
