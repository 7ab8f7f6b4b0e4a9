/*
 * Lists the four edges a tab can sit on; for LEFT and RIGHT, SCMAwareTab swaps width and height
 * when painting.
 */
package com.elnovio.studio.tabpane;

public enum TabPosition {
  TOP,
  BOTTOM,
  LEFT,
  RIGHT
}
