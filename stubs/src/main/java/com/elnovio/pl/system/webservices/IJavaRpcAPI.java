// Stand-in for the application platform's remote call API (not the real platform).
package com.elnovio.pl.system.webservices;

public interface IJavaRpcAPI {
  String call(String strService, String strMethod, String strParamTypes, String strArgs);
}
