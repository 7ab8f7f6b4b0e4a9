// Stand-in for the application platform's entity type loader (not the real platform).
package com.elnovio.commons.entity.type2;

import com.elnovio.cc.domain.exposure.Incident;
import com.elnovio.commons.config.CommonsConfigResourceKeys;
import gw.entity.IEntityType;
import gw.lang.reflect.ITypeInfo;

import java.util.concurrent.atomic.AtomicReference;

public class CarbonEntityTypeLoader {
  /** Binds the entity types of the application to the entities (.eti) that the metadata folders hold. */
  public static void initDefault() {
    bind(Incident.TYPE, "Incident");
  }

  private static void bind(AtomicReference<IEntityType> type, final String name) {
    if (!CommonsConfigResourceKeys.METADATA_DIR.getDirs().getFiles(name + ".eti").isEmpty()) {
      type.set(new IEntityType() {
        public String getName() {
          return "entity." + name;
        }

        public ITypeInfo getTypeInfo() {
          return null;
        }
      });
    }
  }
}
