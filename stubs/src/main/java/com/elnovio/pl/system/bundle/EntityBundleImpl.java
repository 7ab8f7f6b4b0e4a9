// Stand-in for the application platform's entity bundle (not the real platform).
package com.elnovio.pl.system.bundle;

import com.elnovio.commons.entity.KeyableBean;
import gw.entity.IEntityType;
import java.util.Collection;
import java.util.Collections;

public class EntityBundleImpl {
  public EntityBundleImpl getSafeBundle() {
    return this;
  }

  public Collection<KeyableBean> getBeansByRootType(IEntityType type) {
    return Collections.emptyList();
  }
}
