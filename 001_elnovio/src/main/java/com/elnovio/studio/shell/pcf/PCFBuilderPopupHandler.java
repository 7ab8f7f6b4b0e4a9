/*
 * On right-click, selects the builder node under the click and then defers the base class's menu
 * handling to a later event, so the menu comes after the selection.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.intellitext.IContextMenuHandler;
import com.elnovio.studio.editor.PopupHandler;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

public class PCFBuilderPopupHandler extends PopupHandler<PCFBuilderView> {

  public PCFBuilderPopupHandler(PCFBuilderView editor, IContextMenuHandler<PCFBuilderView> contextMenuHandler) {
    super( editor, contextMenuHandler );
  }

  protected void handleRightClick(final int x, final int y, final Component component) {
    // Select the node under the click first, then show the menu on a later event.
    _owner.selectNodeAt(new Point(x, y), true);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // The qualified super call is needed inside the anonymous Runnable, where a plain super
        // would refer to Runnable's superclass.
        PCFBuilderPopupHandler.super.handleRightClick(x, y, component);
      }
    });
  }

}
