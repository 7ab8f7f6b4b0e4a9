/*
 * Builds the right-click menu for the PCF builder view from IntelliJ actions looked up by id. The
 * groups are undo and redo, the clipboard actions with duplicate, delete, and then the PCF items
 * added by the view's controller.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.intellitext.IContextMenuHandler;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PCFBuilderContextMenuHandler implements IContextMenuHandler<PCFBuilderView>
{
  public static final PCFBuilderContextMenuHandler INSTANCE = new PCFBuilderContextMenuHandler();

  public JPopupMenu getContextMenu( PCFBuilderView editor )
  {
    DefaultActionGroup group = new DefaultActionGroup();
    add( group, "Studio.Undo" );
    add( group, "Studio.Redo" );

    group.addSeparator();

    add( group, "$Cut" );
    add( group, "$Copy" );
    add( group, "$Paste" );
    add( group, "Studio.Duplicate" );

    group.addSeparator();

    add( group, "$Delete" );

    group.addSeparator();

    editor.getController().addPCFMenuItems( group );

    // A new group and popup are built on every call, so the controller's items are gathered again
    // each time.
    return ActionManager.getInstance().createActionPopupMenu( "pcf", group ).getComponent();
  }

  private void add( DefaultActionGroup group, String id )
  {
    group.add( ActionManager.getInstance().getAction( id ) );
  }

  /**
   * Converts the click point from the event source's coordinates into the editor's, because the
   * menu is shown relative to the editor.
   */
  public void displayContextMenu( PCFBuilderView editor, int iX, int iY, Component eventSource )
  {
    Point pt = SwingUtilities.convertPoint( eventSource, iX, iY, editor );
    getContextMenu( editor ).show( editor, pt.x, pt.y );
  }

}
