// Stand-in for the application platform's subtype key (not the real platform).
package com.elnovio.commons.typelist;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import gw.entity.IEntityType;
import gw.entity.TypeKey;

public interface SubtypeKey extends TypeKey {
  String getCode();

  String getDisplayName();

  String getDisplayName(GWLocale locale);

  IEntityType getEntityIntrinsicType();
}
