/*
 * Right-clicks in the PCF builder view first select the node under the point. The base popup
 * handling is then deferred with invokeLater, so events queued by that selection run before the
 * menu is built and shown.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.intellitext.IContextMenuHandler;
import com.elnovio.studio.editor.PopupHandler;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

// This class lets us set our own selection then handles the right click
public class PCFBuilderPopupHandler extends PopupHandler<PCFBuilderView>
{
  public PCFBuilderPopupHandler( PCFBuilderView editor, IContextMenuHandler<PCFBuilderView> contextMenuHandler )
  {
    super( editor, contextMenuHandler );
  }

  protected void handleRightClick( final int x, final int y, final Component c )
  {
    _owner.selectNodeAt( new Point(x, y), true );
    SwingUtilities.invokeLater( () -> PCFBuilderPopupHandler.super.handleRightClick( x, y, c ) );
  }
}
