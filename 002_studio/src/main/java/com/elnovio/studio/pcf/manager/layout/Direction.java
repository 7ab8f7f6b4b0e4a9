package com.elnovio.studio.pcf.manager.layout;

/**
 * Enum for the direction that a BaseSpacedLayout will flow in.
 */
public enum Direction {
  HORIZONTAL,
  VERTICAL,
  /**
   * LISTVIEW lays out like VERTICAL and LISTVIEW_ROW like HORIZONTAL.
   */
  LISTVIEW,
  LISTVIEW_ROW,
}
