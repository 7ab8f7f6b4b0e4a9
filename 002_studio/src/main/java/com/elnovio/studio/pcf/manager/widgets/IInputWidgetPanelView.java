package com.elnovio.studio.pcf.manager.widgets;

/**
 * Sibling views implementing this are scanned so label widths align.
 */
public interface IInputWidgetPanelView {
  /**
   * returns the pixel width of the label
   */
  int getLabelWidth();

  /**
   * returns the pixel width of the content
   */
  int getContentWidth();
}
