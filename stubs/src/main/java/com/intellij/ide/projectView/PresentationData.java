// Stand-in for the IDE platform's node presentation (not the real platform).
package com.intellij.ide.projectView;

import javax.swing.Icon;

public class PresentationData {
  private String myPresentableText;
  private String myTooltip;
  private Icon myIcon;

  public String getPresentableText() {
    return myPresentableText;
  }

  public void setPresentableText(String text) {
    myPresentableText = text;
  }

  /**
   * Always null, as this stub has no tooltip setter, unlike the platform.
   */
  public String getTooltip() {
    return myTooltip;
  }

  public Icon getIcon(boolean open) {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public void setOpenIcon(Icon icon) {
    myIcon = icon;
  }

  public void setClosedIcon(Icon icon) {
    myIcon = icon;
  }
}
