// Stand-in for the application platform's page-file type loader.
package com.elnovio.pl.web.config.metadata;

import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoader;

public class PCF2TypeLoader implements ITypeLoader {
  public static final String PCF_FQN_PREFIX = "pcf";

  private static boolean _runningInStudio;

  private LocalResourceLoader _localResourceLoader;
  private String _localTypeName;

  public static void setRunningInStudio(boolean runningInStudio) { _runningInStudio = runningInStudio; }
  public static boolean isRunningInStudio() { return _runningInStudio; }

  public IType getType(String fullyQualifiedName) { return null; }

  public void setLocalResourceLoader(LocalResourceLoader loader, String typeName) {
    _localResourceLoader = loader;
    _localTypeName = typeName;
  }

}
