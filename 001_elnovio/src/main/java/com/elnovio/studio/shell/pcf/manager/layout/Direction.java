/*
 * Layout kinds that BaseSpacedLayout.createLayout maps to layout classes.
 */
package com.elnovio.studio.shell.pcf.manager.layout;

public enum Direction {
  HORIZONTAL, VERTICAL, LISTVIEW, LISTVIEW_ROW
}
