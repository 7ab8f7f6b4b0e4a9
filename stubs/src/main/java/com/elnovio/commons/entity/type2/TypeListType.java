// Stand-in for the application platform's typelist type (not the real platform).
package com.elnovio.commons.entity.type2;

import gw.lang.reflect.ITypeInfo;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import gw.entity.ITypeList;

public class TypeListType implements ITypeList {
  private final TypelistNode _node;
  private final TypelistTypeLoader _loader;

  public TypeListType(TypelistNode node, TypelistTypeLoader loader) {
    _node = node;
    _loader = loader;
  }

  public String getName() {
    return "typekey." + _node.getName();
  }

  public ITypeInfo getTypeInfo() {
    return null;
  }
}
