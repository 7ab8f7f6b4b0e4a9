// Stand-in for the application platform's snapshot type loader (not the real platform).
package com.elnovio.cc.domain.claim.snapshot.type;

import gw.lang.reflect.IType;
import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.ITypeLoader;

public class SnapshotTypeFactory implements IStudioLoadableTypeLoader, ITypeLoader {
  private static final SnapshotTypeFactory INSTANCE = new SnapshotTypeFactory();

  public static SnapshotTypeFactory instance() {
    return INSTANCE;
  }

  public IType getType(String fullyQualifiedName) {
    return null;
  }
}
