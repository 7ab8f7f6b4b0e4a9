// Stand-in for the application platform's service registration (not the real platform).
package com.elnovio.cc.system.security;

public class CCPermissionKeys {
  public static void init() {
  }
}
