// Stand-in for the application platform's workflow subtype (not the real platform).
package com.elnovio.pl.system.workflow.gen;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.commons.typelist.SubtypeKey;
import gw.entity.IEntityType;

public class WorkflowIntSubtype implements SubtypeKey {
  private final String _code;

  public WorkflowIntSubtype(String code) {
    _code = code;
  }

  public String getCode() {
    return _code;
  }

  public String getDisplayName() {
    return _code;
  }

  public String getDisplayName(GWLocale locale) {
    return _code;
  }

  public IEntityType getEntityIntrinsicType() {
    return null;
  }
}
