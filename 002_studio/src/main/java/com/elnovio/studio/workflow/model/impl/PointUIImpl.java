package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.workflow.model.xml.PointUI;

public abstract class PointUIImpl implements PointUI {

  /**
   * There is no default here, unlike BoxUI. The x and y attributes must be set before they are
   * read.
   */
  public int getX() {
    return StudioDomUtil.get(getXAttr());
  }

  public int getY() {
    return StudioDomUtil.get(getYAttr());
  }

  /**
   * Both new values are computed before either is written.
   */
  public void offset(int deltaX, int deltaY) {
    int newX = getX() + deltaX;
    int newY = getY() + deltaY;
    setX(newX);
    setY(newY);
  }

  public void setX(int x) {
    StudioDomUtil.set(getModule().getProject(), getXAttr(), x);
  }

  public void setY(int y) {
    StudioDomUtil.set(getModule().getProject(), getYAttr(), y);
  }
}
