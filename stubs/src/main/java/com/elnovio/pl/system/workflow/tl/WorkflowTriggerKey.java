// Stand-in for the application platform's workflow trigger type key (not the real platform).
package com.elnovio.pl.system.workflow.tl;

import gw.entity.TypeKey;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class WorkflowTriggerKey implements TypeKey {
  public static final AtomicReference<TriggerTypeList> TYPE = new AtomicReference<TriggerTypeList>(new TriggerTypeList());

  private final String _code;

  public WorkflowTriggerKey(String code) {
    _code = code;
  }

  public static WorkflowTriggerKey getTypeKey(String code) {
    return TYPE.get().getTypeKey(code);
  }

  public String getCode() {
    return _code;
  }

  public String toString() {
    return _code;
  }

  /**
   * The trigger keys the application defines.
   */
  public static class TriggerTypeList {
    private final List<WorkflowTriggerKey> _keys = new CopyOnWriteArrayList<WorkflowTriggerKey>();

    public void add(WorkflowTriggerKey key) {
      _keys.add(key);
    }

    public List<WorkflowTriggerKey> getTypeKeys(boolean bIncludeRetired) {
      return new ArrayList<WorkflowTriggerKey>(_keys);
    }

    public WorkflowTriggerKey getTypeKey(String code) {
      for (WorkflowTriggerKey key : _keys) {
        if (key.getCode().equals(code)) {
          return key;
        }
      }
      return null;
    }
  }
}
