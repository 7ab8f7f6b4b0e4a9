// Stand-in for the application platform's metadata services (not the real platform).
package com.elnovio.commons.metadata;

import com.elnovio.commons.metadata.i18n.LocaleFactory;
import gw.entity.IEntityType;
import gw.entity.ITypeList;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MetadataDependencies {
  private static final LocaleFactory LOCALE_FACTORY = new LocaleFactory();

  public static class IntrinsicTypeFactory {
    /** The entities of the configuration, from the type system's entity.* names. */
    public Collection<IEntityType> getAllEntityTypes() {
      List<IEntityType> types = new ArrayList<IEntityType>();
      for (CharSequence name : TypeSystem.getAllTypeNames()) {
        IType type = name.toString().startsWith("entity.") ? TypeSystem.getByFullNameIfValid(name.toString()) : null;
        if (type != null) types.add(new EntityType(type));
      }
      return types;
    }
  }

  /** An entity type over the type system's type of the entity. */
  private static class EntityType implements IEntityType {
    private final IType _type;

    EntityType(IType type) {
      _type = type;
    }

    public String getName() {
      return _type.getName();
    }

    public ITypeInfo getTypeInfo() {
      return _type.getTypeInfo();
    }

    public boolean equals(Object o) {
      return o instanceof EntityType && ((EntityType) o)._type.equals(_type);
    }

    public int hashCode() {
      return _type.hashCode();
    }

    public String toString() {
      return _type.toString();
    }
  }

  public static class TypelistTypeFactory {
    public ITypeList getTypeListIntrinsicType(String name) {
      return null;
    }
  }

  public static LocaleFactory getLocaleFactory() {
    return LOCALE_FACTORY;
  }

  public static IntrinsicTypeFactory getIntrinsicTypeFactory() {
    return new IntrinsicTypeFactory();
  }

  public static TypelistTypeFactory getTypelistTypeFactory() {
    return new TypelistTypeFactory();
  }
}
