package com.elnovio.studio.splitpane;

import com.elnovio.studio.tabpane.TabPosition;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * A universal caption bar for a panel.
 * Represents the title icons/labels/buttons right aligned above panel.
 */
public interface ICaptionBar {

  Component[] getDecorations();
  void addDecoration(JComponent decoration, int iIndex);
  void setCaptionType(ICaptionActionListener.ActionType tType);
  ICaptionActionListener.ActionType getCaptionType();
  /**
   * Returns the caption bar variant for a panel minimized at the given tab position.
   */
  ICaptionBar getMinimizedPanel(TabPosition ePos);
  void addCaptionActionListener(ICaptionActionListener listener);
  void removeCaptionActionListener(ICaptionActionListener listener);

}
