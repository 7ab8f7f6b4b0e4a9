// Stand-in for the application platform's configuration service (not the real platform).
package com.elnovio.pl.system.server.config.manager;

public class SystemConfigurationImpl {
  public static void initWithoutValidation() {
  }
}
