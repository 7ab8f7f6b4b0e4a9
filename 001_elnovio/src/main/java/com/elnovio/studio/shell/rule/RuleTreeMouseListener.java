/*
 * Handles mouse input on the rule tree. A press focuses the tree and selects and scrolls to the
 * node under the pointer. A release either shows the context menu (on a popup trigger) or toggles
 * expansion (on a double-click). The popup trigger is checked on both press and release because
 * Swing platforms differ in which event reports it.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.util.actions.UpdateNotifier;

import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class
  RuleTreeMouseListener
    extends MouseAdapter
{
  private RuleSetView _ruleSetView;

  //##########################################################################
  //## Construction
  //##########################################################################

  public
  RuleTreeMouseListener( RuleSetView ruleSetView )
  {
    _ruleSetView = ruleSetView;
  }

  //##########################################################################
  //## MouseAdapter Implementation (Overrides)
  //##########################################################################

  public void
  mousePressed( MouseEvent e )
  {
    _ruleSetView.getTree().requestFocus();

    int iXPos = e.getX();
    int iYPos = e.getY();

    TreePath path = _ruleSetView.getTree().getPathForLocation( iXPos, iYPos );
    // A click on empty tree space leaves the selection unchanged.
    if( path == null )
    {
      return;
    }

    RuleTreeNode ruleTree = (RuleTreeNode) path.getLastPathComponent();
    if( ruleTree == null )
    {
      return;
    }

    //
    // A single action is executed on mouse-down
    //

    _ruleSetView.getTree().scrollPathToVisible( path );
    _ruleSetView.getTree().setSelectionPath( path ); // Invokes contents to be shown in panel

    if( e.isPopupTrigger() )                         // Display the appropriate menu
    {
      // Forwards the press so the menu also appears on platforms where the press, not the release,
      // is the popup trigger.
      mouseReleased( e );
    }
  }

  public void
  mouseReleased( MouseEvent e )
  {
    int iXPos = e.getX();
    int iYPos = e.getY();

    TreePath path = _ruleSetView.getTree().getPathForLocation( iXPos, iYPos );
    if( path == null )
    {
      return;
    }

    RuleTreeNode selection = (RuleTreeNode) path.getLastPathComponent();

    if( e.isPopupTrigger() ) // Make sure tree focus is correct
    {
      handleRightClick( selection, iXPos, iYPos );
    }
    else if( e.getClickCount() == 2 )
    {
      // A double-click toggles the clicked node: an expanded node collapses, a collapsed one
      // expands.
      if( _ruleSetView.getTree().isExpanded( path ) )
      {
        _ruleSetView.getTree().collapsePath( path );
      }
      else
      {
        _ruleSetView.getTree().expandPath( path );
      }
    }
  }

  //##########################################################################
  //## Utility
  //##########################################################################

  public void
  handleRightClick( final RuleTreeNode ruleTree, final int iXPos, final int iYPos )
  {
    // Runs later on the event thread, after the selection set on mouse-down has been handled.
    EventQueue.invokeLater(
      new Runnable()
      {
        public void run()
        {
          _ruleSetView.getTree().requestFocus();
          // Refreshes every registered item's enabled state now, so the menu reflects the node
          // just selected.
          UpdateNotifier.instance().notifyActionComponentsNow();
          _ruleSetView.displayContextMenu( ruleTree, iXPos, iYPos );
          // Focus is requested again after the menu is displayed, as well as before.
          _ruleSetView.getTree().requestFocus();
        }
      }
    );
  }
}
