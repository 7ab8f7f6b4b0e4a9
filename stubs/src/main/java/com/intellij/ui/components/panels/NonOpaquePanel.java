// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.components.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import javax.swing.JPanel;

public class NonOpaquePanel extends JPanel {
  public NonOpaquePanel() {
    super(new BorderLayout());
    setOpaque(false);
  }

  public NonOpaquePanel(LayoutManager layout) {
    super(layout);
    setOpaque(false);
  }

  public NonOpaquePanel(Component wrapped) {
    this();
    add(wrapped, BorderLayout.CENTER);
  }
}
