// Stand-in for the application platform's product model loader (not the real platform).
package com.elnovio.pc.domain.productmodel;

import com.elnovio.modules.ConfigFileAccess;
import java.io.File;

public class ProductModelNodeLoaderImpl {
  public static File getProductModelConfigDir() {
    ConfigFileAccess access = ConfigFileAccess.INSTANCE.get();
    return new File(access.getModuleRoot(access.getCustomerModule()), "config/resources/productmodel");
  }
}
