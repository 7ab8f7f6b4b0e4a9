// Stand-in for the application platform's resource listener (not the real platform).
package com.elnovio.pl.system.resource;

public interface IResourceListener {
  void created(String strTypeName, boolean bExternal, Object auxData);

  void updated(String strTypeName, boolean bExternal, Object auxData);

  void deleted(String strTypeOrPackageName, boolean bExternal, Object auxData);
}
