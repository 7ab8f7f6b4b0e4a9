// Stand-in for the IDE platform's main frame (not the real platform).
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public interface IdeFrame {
  Project getProject();

  JComponent getComponent();
}
