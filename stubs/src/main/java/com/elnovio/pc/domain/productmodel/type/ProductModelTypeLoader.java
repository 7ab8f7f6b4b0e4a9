// Stand-in for the application platform's product model type loader (not the real platform).
package com.elnovio.pc.domain.productmodel.type;

import gw.lang.reflect.IType;
import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.ITypeLoader;
import java.util.Collections;
import java.util.Set;

public class ProductModelTypeLoader implements IStudioLoadableTypeLoader, ITypeLoader {
  public Set<String> getAllTypeNames() {
    return Collections.emptySet();
  }

  public IType getType(String fullyQualifiedName) {
    return null;
  }
}
