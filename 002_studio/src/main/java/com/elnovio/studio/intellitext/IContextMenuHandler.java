/*
 * Builds and shows a context menu for an editor of type E.
 */
package com.elnovio.studio.intellitext;

import java.awt.Component;

import javax.swing.JPopupMenu;

public interface IContextMenuHandler<E>
{

  public JPopupMenu getContextMenu( E o );

  /**
   * iX and iY give the point where the menu appears.
   */
  public void displayContextMenu( E o, int iX, int iY, Component eventSource );
}
