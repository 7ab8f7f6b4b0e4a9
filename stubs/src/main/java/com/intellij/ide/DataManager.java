// Stand-in for the IDE platform's data contexts of components (not the real platform).
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

public class DataManager {
  private static final DataManager ourInstance = new DataManager();

  public static DataManager getInstance() {
    return ourInstance;
  }

  /** Asks the component and its parents, innermost first, for each data id; the component itself is the context component. */
  public DataContext getDataContext(Component component) {
    return dataId -> {
      if (PlatformDataKeys.CONTEXT_COMPONENT.is(dataId)) return component;
      for (Component c = component; c != null; c = c.getParent()) {
        if (c instanceof DataProvider) {
          Object data = ((DataProvider) c).getData(dataId);
          if (data != null) return data;
        }
      }
      return null;
    };
  }

  public DataContext getDataContext() {
    return getDataContext(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
  }
}
