// Stand-in for the application platform's activity entity type and property (set when the type system loads them) (not the real platform).
package com.elnovio.pl.domain.activity;

import java.util.concurrent.atomic.AtomicReference;
import gw.entity.IEntityType;
import gw.lang.reflect.IPropertyInfo;

public class ActivityBase {
  public static final AtomicReference<IEntityType> TYPE = new AtomicReference<IEntityType>();
  public static final AtomicReference<IPropertyInfo> LOGICALNAME_PROP = new AtomicReference<IPropertyInfo>();
}
