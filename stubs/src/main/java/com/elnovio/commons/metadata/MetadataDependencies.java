// Stand-in for the application platform's metadata services (not the real platform).
package com.elnovio.commons.metadata;

import com.elnovio.commons.metadata.i18n.LocaleFactory;
import gw.entity.IEntityType;
import gw.entity.ITypeList;
import java.util.Collection;
import java.util.Collections;

public class MetadataDependencies {
  private static final LocaleFactory LOCALE_FACTORY = new LocaleFactory();

  public static class IntrinsicTypeFactory {
    public Collection<IEntityType> getAllEntityTypes() {
      return Collections.emptyList();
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
