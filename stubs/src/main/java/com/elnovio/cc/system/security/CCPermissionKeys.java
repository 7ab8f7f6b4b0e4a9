// Stand-in for the application platform (not the real platform).
package com.elnovio.cc.system.security;

public class CCPermissionKeys {
}
