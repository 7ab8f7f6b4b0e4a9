// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import javax.swing.JComponent;

public interface CommittablePanel extends Committable {
  JComponent getComponent();
}
