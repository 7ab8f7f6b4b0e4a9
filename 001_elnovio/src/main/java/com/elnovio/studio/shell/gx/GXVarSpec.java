/*
 * Describes a variable by name, type and owning type, deriving a base element type and an array
 * depth from GXModellerXMLModel.getBaseType. The stored name has any bracket suffix replaced by
 * one "[]" per array level. The bare name is kept for property lookup on the parent type. Equality
 * and hashing use only the bracketed name and the full type.
 */
package com.elnovio.studio.shell.gx;

import java.util.Objects;

import com.google.gdata.util.common.base.Pair;
import com.elnovio.commons.system.gx.GXModellerXMLModel;

import gw.entity.IEntityPropertyInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.xml.xsd.typeloader.XSDBuiltInTypeFactory;
import gw.xml.xsd.typewrapper.XSDTypeWrapper;

public class GXVarSpec {
  private final String _nameWithArrayBrackets;
  private final String _nameWithoutArrayBrackets;
  private final IType _type;
  private final IType _baseType;
  private final XSDTypeWrapper _baseTypeWrapper;
  private final IType _parentType;
  private final boolean _isDatamodelProperty;

  public GXVarSpec(String name, IType type, IType parentType) {
    // Bare name is the text before the first '[', or the whole name; a null name stays null.
    _nameWithoutArrayBrackets = name == null || name.indexOf('[') < 0 ? name : name.substring(0, name.indexOf('['));
    _parentType = parentType;
    _type = type;
    Pair<IType, Integer> pair = GXModellerXMLModel.getBaseType(type);
    if (name!= null) {
      int idx = name.indexOf('[');
      if (idx >=0) {
        name = name.substring(0, idx);
      }
      // For example, "items[0]" with an array depth of 2 becomes "items[][]", and a depth of 0
      // leaves "items".
      for (int i = 0; i < pair.getSecond(); i++) {
        name += "[]";
      }
    }
    _baseType = pair.getFirst();
    _baseTypeWrapper = XSDBuiltInTypeFactory.getXSDTypeWrapperForType(_baseType);
    _nameWithArrayBrackets = name;
    // Computed once here; with no parent type it is false, since null is not an
    // IEntityPropertyInfo.
    _isDatamodelProperty = getPropertyInfo() instanceof IEntityPropertyInfo;
  }

  public String getName() {
    return _nameWithArrayBrackets;
  }

  public IType getType() {
    return _type;
  }

  public IType getBaseType() {
    return _baseType;
  }

  public XSDTypeWrapper getBaseTypeWrapper() {
    return _baseTypeWrapper;
  }

  public IType getParentType() {
    return _parentType;
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof GXVarSpec) {
      GXVarSpec t = (GXVarSpec) other;
      // Parent type is ignored, so specs differing only in owner compare equal.
      return t._nameWithArrayBrackets.equals(_nameWithArrayBrackets) && t._type.equals(_type);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(_nameWithArrayBrackets, _type);
  }

  public IPropertyInfo getPropertyInfo() {
    if (_parentType == null) {
      return null;
    }
    // Looked up by the name with any bracket suffix removed.
    return _parentType.getTypeInfo().getProperty(_nameWithoutArrayBrackets);
  }

  public boolean isDatamodelProperty() {
    return _isDatamodelProperty;
  }
}
