package com.elnovio.studio.shell;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tab pane look of the view container: the tabs paint themselves, the pane draws no tab
 * backgrounds and only a thin line around the content.
 */
public class FlatTabbedPaneUi extends BasicTabbedPaneUI
{
  protected void paintTabBackground( Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected )
  {
  }

  protected void paintTabBorder( Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected )
  {
  }

  protected void paintFocusIndicator( Graphics g, int tabPlacement, java.awt.Rectangle[] rects, int tabIndex,
                                      java.awt.Rectangle iconRect, java.awt.Rectangle textRect, boolean isSelected )
  {
  }

  protected Insets getContentBorderInsets( int tabPlacement )
  {
    return new Insets( 1, 1, 1, 1 );
  }
}
