// Stand-in for the application platform's workflow trigger type key (not the real platform).
package com.elnovio.pl.system.workflow.tl;

import gw.entity.ITypeList;
import gw.entity.TypeKey;
import java.util.concurrent.atomic.AtomicReference;

public class WorkflowTriggerKey implements TypeKey {
  public static final AtomicReference<ITypeList<WorkflowTriggerKey>> TYPE = new AtomicReference<ITypeList<WorkflowTriggerKey>>();

  private final String _code;

  public WorkflowTriggerKey(String code) {
    _code = code;
  }

  public static WorkflowTriggerKey getTypeKey(String code) {
    ITypeList<WorkflowTriggerKey> type = TYPE.get();
    return type == null ? null : (WorkflowTriggerKey) type.getTypeKey(code);
  }

  public String getCode() {
    return _code;
  }
}
