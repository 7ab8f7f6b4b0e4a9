// Stand-in for the application platform's version information (not the real platform).
package com.elnovio.pl.system.server;

import com.elnovio.modules.ConfigFileAccess;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Versions read from the product properties of the configuration,
 * modules/&lt;module&gt;/product.properties beside the modules file; the highest module that names a
 * version wins.
 */
public class Version {
  public static String getAppName() {
    return "";
  }

  public static String getAppVersion() {
    return getProductProperty("version");
  }

  public static String getPlatformVersion() {
    return getProductProperty("platform-version");
  }

  private static String getProductProperty(String key) {
    ConfigFileAccess access = ConfigFileAccess.INSTANCE.get();
    if (access == null) {
      return "";
    }
    File modulesDir = new File(access.getModulesFile().getAbsoluteFile().getParentFile(), "modules");
    List<String> modules = access.getAllModuleNames();
    for (int i = modules.size() - 1; i >= 0; i--) {
      File file = new File(new File(modulesDir, modules.get(i)), "product.properties");
      if (file.exists()) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
          properties.load(in);
        } catch (IOException e) {
          throw new RuntimeException("Cannot read " + file, e);
        }
        if (properties.getProperty(key) != null) {
          return properties.getProperty(key);
        }
      }
    }
    return "";
  }
}
