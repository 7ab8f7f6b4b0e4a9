/*
 * Reports label and content widths so sibling input views align columns.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

public interface IInputWidgetPanelView {
  public int getLabelWidth();

  public int getContentWidth();
}
