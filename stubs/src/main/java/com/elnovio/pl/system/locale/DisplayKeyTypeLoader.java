// Stand-in for the application platform's display key type loader (not the real platform).
package com.elnovio.pl.system.locale;

import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoader;

public class DisplayKeyTypeLoader implements IStudioLoadableTypeLoader, ITypeLoader {
  public IType getType(String name) {
    return null;
  }
}
