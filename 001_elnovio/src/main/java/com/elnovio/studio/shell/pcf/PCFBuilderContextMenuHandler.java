/*
 * Builds a new popup menu on each request for the PCF builder view: undo and redo, then cut, copy,
 * paste and duplicate, then delete, all taken from the shell's actions, followed by the PCF items
 * supplied by the view's controller. displayContextMenu maps the click point into the editor's
 * coordinates before showing the menu there.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.intellitext.IContextMenuHandler;
import com.elnovio.studio.util.actions.UpdateNotifier;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class PCFBuilderContextMenuHandler implements IContextMenuHandler<PCFBuilderView> {

  /**
   * One shared instance; the handler keeps no state, since each menu is built anew.
   */
  public static final PCFBuilderContextMenuHandler INSTANCE = new PCFBuilderContextMenuHandler();


  /**
   * Returns the context menu for the PCFBuilderView editor.
   */
  public JPopupMenu getContextMenu( PCFBuilderView editor ) {
    JPopupMenu menu = new JPopupMenu();
    JMenuItem menuItem;

    menu.add( menuItem = new JMenuItem( getShell().getAction( "_actionUndo" ) ));
    // Each shell-action item is registered with UpdateNotifier as it is created; the controller's
    // items below are added without this.
    UpdateNotifier.instance().addActionComponent( menuItem );
    menu.add( menuItem = new JMenuItem( getShell().getAction( "_actionRedo" ) ));
    UpdateNotifier.instance().addActionComponent( menuItem );

    menu.addSeparator();

    menu.add( menuItem = new JMenuItem( getShell().getAction( "_actionClipCut" ) ));
    UpdateNotifier.instance().addActionComponent( menuItem );
    menu.add( menuItem = new JMenuItem( getShell().getAction( "_actionClipCopy" ) ));
    UpdateNotifier.instance().addActionComponent( menuItem );
    menu.add( menuItem = new JMenuItem( getShell().getAction( "_actionClipPaste" ) ));
    UpdateNotifier.instance().addActionComponent( menuItem );
    menu.add( menuItem = new JMenuItem( getShell().getAction( "_actionDuplicate" ) ));
    UpdateNotifier.instance().addActionComponent( menuItem );

    menu.addSeparator();

    menu.add( menuItem = new JMenuItem( getShell().getAction( "_actionDelete" ) ));
    UpdateNotifier.instance().addActionComponent( menuItem );

    menu.add( new JSeparator() );
    for( JComponent item : editor.getController().getPCFMenuItems() )
    {
      menu.add( item );
    }

    return menu;
  }

  public void displayContextMenu( PCFBuilderView editor, int x, int y, Component eventSource ) {
    // The click coordinates are relative to eventSource, but the menu is shown relative to the
    // editor, so they are converted first.
    Point pt = SwingUtilities.convertPoint(eventSource, x, y , editor );
    getContextMenu(editor).show( editor, pt.x, pt.y );
  }

  private IShell getShell() {
    return IShell.GET.instance();
  }

}
