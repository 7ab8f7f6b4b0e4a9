/*
 * Exposes a layout box's position, size and layout id over its DOM attributes. Every write goes
 * through the DOM utility using the module's project. A numeric attribute that is missing reads as
 * 0, and offset and hit testing are built on the same getters.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.workflow.model.xml.BoxUI;

public abstract class BoxUINodeImpl implements BoxUI {

  public int getX() {
    return getIntValue(StudioDomUtil.get(getXAttr()));
  }

  public int getY() {
    return getIntValue(StudioDomUtil.get(getYAttr()));
  }

  public void setX(int x) {
    StudioDomUtil.set(getModule().getProject(), getXAttr(), x);
  }

  public void setY(int y) {
    StudioDomUtil.set(getModule().getProject(), getYAttr(), y);
  }

  public int getWidth() {
    return getIntValue(StudioDomUtil.get(getWidthAttr()));
  }

  public int getHeight() {
    return getIntValue(StudioDomUtil.get(getHeightAttr()));
  }

  /**
   * Reads both coordinates and then writes them back shifted; for example, a box at (10,20) moved
   * by offset(5,-3) is stored at (15,17).
   */
  public void offset(int deltaX, int deltaY) {
    setX(getX() + deltaX);
    setY(getY() + deltaY);
  }

  /**
   * Half-open test: with x=10 and width=30, points 10 to 39 count as inside and 40 does not.
   */
  public boolean contains(int x, int y) {
    int startX = getX();
    int startY = getY();
    return x >= startX && y >= startY && x < (startX + getWidth()) && y < (startY + getHeight());
  }

  public void setWidth(int width) {
    StudioDomUtil.set(getModule().getProject(), getWidthAttr(), width);
  }

  public void setHeight(int height) {
    StudioDomUtil.set(getModule().getProject(), getHeightAttr(), height);
  }

  public String getLayoutId() {
    return StudioDomUtil.get(getLayoutIdAttr());
  }

  public void setLayoutId(String layoutId) {
    StudioDomUtil.set(getModule().getProject(), getLayoutIdAttr(), layoutId);
  }

  /**
   * Unboxes a possibly missing attribute value, so a null becomes 0.
   */
  private int getIntValue(Integer value) {
    return value == null ? 0 : value;
  }
}
