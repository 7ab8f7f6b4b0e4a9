// Stand-in for the IDE platform's project view pane (not the real platform).
package com.intellij.ide.projectView.impl;

import com.intellij.openapi.util.ActionCallback;

import javax.swing.JTree;

public abstract class AbstractProjectViewPane {
  public ActionCallback updateFromRoot(boolean restoreExpandedPaths) {
    return ActionCallback.DONE;
  }

  public JTree getTree() {
    return null;
  }
}
