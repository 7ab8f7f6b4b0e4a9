/*
 * Builds, once, the popup menu for the rule tree. It mixes rule-set-view actions fetched from the
 * action resources with shell-wide clipboard, delete and search actions. Each item is registered
 * with UpdateNotifier so its state can be refreshed before the menu shows. Later calls return the
 * same menu.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.rule.resources.RuleSetViewActions;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.GenericAction;
import com.elnovio.studio.util.actions.UpdateNotifier;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class
  RuleTreeContextMenu
{
  //##########################################################################
  //## Singleton
  //##########################################################################

  private static final RuleTreeContextMenu INSTANCE = new RuleTreeContextMenu();

  public static RuleTreeContextMenu
  instance()
  {
    return INSTANCE;
  }

  private
  RuleTreeContextMenu()
  {
  }

  //##########################################################################
  //## Commands
  //##########################################################################

  private JPopupMenu _contextMenu;

  JPopupMenu
  getContextMenu()
  {
    // The menu is built on the first call only; later calls reuse it, so the set of items is fixed
    // once it has been shown.
    if( _contextMenu == null )
    {
      JPopupMenu contextMenu = new JPopupMenu();
      JMenuItem  menuItem;

      contextMenu.add( menuItem = new JMenuItem( getAction( "_actionNewRule" ) ) );
      // Registering the item lets UpdateNotifier refresh the item's enabled state from its
      // action's canDoAction.
      UpdateNotifier.instance().addActionComponent( menuItem );

      contextMenu.addSeparator();

      contextMenu.add( menuItem = new JMenuItem( getShell().getAction( "_actionClipCut" ) ) );
      UpdateNotifier.instance().addActionComponent( menuItem );
      contextMenu.add( menuItem = new JMenuItem( getShell().getAction( "_actionClipCopy" ) ) );
      UpdateNotifier.instance().addActionComponent( menuItem );
      contextMenu.add( menuItem = new JMenuItem( getShell().getAction( "_actionClipPaste" ) ) );
      UpdateNotifier.instance().addActionComponent( menuItem );

      contextMenu.addSeparator();

      contextMenu.add( menuItem = new JMenuItem( getShell().getAction( "_actionDelete" ) ) );
      // Overrides the shared delete action's label and tooltip on this item only, with a
      // rule-tree-specific display key that takes no arguments.
      menuItem.setText    ( StudioDisplayKeys.instance().resolve( "RuleTreeContextMenu.Delete", new String[0] ) );
      menuItem.setToolTipText( StudioDisplayKeys.instance().resolve( "RuleTreeContextMenu.Delete", new String[0] ) );
      UpdateNotifier.instance().addActionComponent( menuItem );
      contextMenu.add( menuItem = new JMenuItem( getAction( "_actionRenameRule" ) ) );
      UpdateNotifier.instance().addActionComponent( menuItem );

      contextMenu.addSeparator();

      contextMenu.add( menuItem = new JMenuItem( getShell().getAction( "_actionSearchLocal" ) ) );
      UpdateNotifier.instance().addActionComponent( menuItem );

      contextMenu.addSeparator();

      // A checkbox item is used so the toggle action's isSelected state shows as a check mark.
      contextMenu.add( menuItem = new JCheckBoxMenuItem( getAction( "_actionActivateRule" ) ) );
      UpdateNotifier.instance().addActionComponent( menuItem );

      _contextMenu = contextMenu;
    }
    return _contextMenu;
  }

  private GenericAction
  getAction( String strAction )
  {
    // Uses the same resource key as RuleSetViewController.bindActions, so the names asked for here
    // must match the names bound there.
    ActionResources actions = ResourceBundleFactory.instance().
      getActionResources( RuleSetViewActions.class.getName() );

    return actions.handleGetAction( strAction );
  }

  private IShell
  getShell()
  {
    // Shell-wide actions come from the shell instance rather than from the rule-set view's
    // resources.
    return IShell.GET.instance();
  }
}
