// Stand-in for the application platform's entity type (set when the type system loads it) (not the real platform).
package com.elnovio.pl.domain.activity;

import java.util.concurrent.atomic.AtomicReference;
import gw.entity.IEntityType;

public class ActivityPatternBase {
  public static final AtomicReference<IEntityType> TYPE = new AtomicReference<IEntityType>();
}
