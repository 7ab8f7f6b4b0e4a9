// Stand-in for the application platform's entity type (set when the type system loads it) (not the real platform).
package com.elnovio.pl.domain.community;

import java.util.concurrent.atomic.AtomicReference;
import gw.entity.IEntityType;

public class GroupBase {
  public static final AtomicReference<IEntityType> TYPE = new AtomicReference<IEntityType>();
}
