// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

import java.awt.Component;
import java.awt.Container;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

public final class GuiUtils {
  private GuiUtils() {
  }

  public static void replaceJSplitPaneWithIDEASplitter(JComponent root) {
    Container parent = root.getParent();
    if (root instanceof JSplitPane && parent != null) {
      JSplitPane pane = (JSplitPane)root;
      // Always a half-and-half split; the platform takes the proportion from the pane's divider
      // location.
      JBSplitter splitter = new JBSplitter(pane.getOrientation() == JSplitPane.VERTICAL_SPLIT, 0.5f);
      splitter.setFirstComponent((JComponent)pane.getLeftComponent());
      splitter.setSecondComponent((JComponent)pane.getRightComponent());
      int index = indexOf(parent, root);
      Object constraints = parent.getLayout() instanceof java.awt.BorderLayout
                           ? ((java.awt.BorderLayout)parent.getLayout()).getConstraints(root)
                           : parent.getLayout() instanceof com.intellij.uiDesigner.core.AbstractLayout
                           ? ((com.intellij.uiDesigner.core.AbstractLayout)parent.getLayout()).getConstraintsForComponent(root) : null;
      parent.remove(index);
      parent.add(splitter, constraints, index);
      // Nested split panes stay as they are here; the platform recurses into the new splitter.
      return;
    }
    for (Component child : root.getComponents()) {
      if (child instanceof JComponent) {
        replaceJSplitPaneWithIDEASplitter((JComponent)child);
      }
    }
  }

  private static int indexOf(Container parent, Component child) {
    Component[] components = parent.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] == child) {
        return i;
      }
    }
    return -1;
  }
}
