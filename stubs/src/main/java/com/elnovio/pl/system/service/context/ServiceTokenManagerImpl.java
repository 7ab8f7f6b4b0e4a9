// Stand-in for the application platform's service registration (not the real platform).
package com.elnovio.pl.system.service.context;

public class ServiceTokenManagerImpl {
  public static void init() {
  }
}
