/*
 * A vertical or horizontal Box marked with the DontStretchMe interface.
 */
package com.elnovio.studio.pcf.manager.widgets;

import javax.swing.Box;

public class NoStretchBox extends Box implements DontStretchMe {
  public NoStretchBox(int axis) {
    super(axis);
  }
}
