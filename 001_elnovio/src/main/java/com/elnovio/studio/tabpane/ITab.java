/*
 * Declares a disposable tab: its label, the edge it sits on, its components and inner size, its
 * selection and hover state, whether it may close, and a refresh method.
 */
package com.elnovio.studio.tabpane;

import com.elnovio.studio.api.shell.IDisposable;
import com.elnovio.studio.api.shell.ILabel;

import java.awt.Dimension;

import javax.swing.JComponent;

public interface ITab extends IDisposable {
  ILabel getLabel();
  TabPosition getTabPosition();
  JComponent getComponent();
  Dimension getInnerSize();
  boolean isSelected();
  boolean isHover();
  void setHover(boolean hover);
  JComponent getContentPane();
  boolean canClose();
  void refresh();
}
