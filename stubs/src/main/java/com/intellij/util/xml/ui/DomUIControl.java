// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.util.xml.DomElement;
import javax.swing.JComponent;

public abstract class DomUIControl implements CommittablePanel {
  public abstract DomElement getDomElement();
  public abstract void bind(JComponent component);
}
