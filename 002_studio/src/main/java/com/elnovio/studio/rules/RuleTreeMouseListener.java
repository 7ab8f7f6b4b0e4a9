/*
 * Handles the mouse on the rule tree. A press focuses the tree and selects and reveals the node
 * under the cursor; a release opens the context menu or, on a double-click, toggles expansion.
 */
package com.elnovio.studio.rules;

import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class RuleTreeMouseListener extends MouseAdapter
{
  private RuleSetView _ruleSetView;
  public RuleTreeMouseListener( RuleSetView ruleSetView )
  {
    _ruleSetView = ruleSetView;
  }

  public void mousePressed( MouseEvent e )
  {
    _ruleSetView.getTree().requestFocus();
    int iXPos = e.getX();
    int iYPos = e.getY();
    TreePath path = _ruleSetView.getTree().getPathForLocation( iXPos, iYPos );
    // A press over empty space leaves the selection as it is.
    if ( path == null )
    {
      return;
    }
    RuleTreeNode ruleTree = (RuleTreeNode)path.getLastPathComponent();
    if ( ruleTree == null )
    {
      return;
    }
    _ruleSetView.getTree().scrollPathToVisible( path );
    _ruleSetView.getTree().setSelectionPath( path );
    // Platforms differ on whether the popup trigger arrives on press or on release, so a
    // triggering press forwards to mouseReleased to show the menu.
    if( e.isPopupTrigger() )
    {
      mouseReleased( e );
    }
  }

  public void mouseReleased( MouseEvent e )
  {
    int iXPos = e.getX();
    int iYPos = e.getY();
    TreePath path = _ruleSetView.getTree().getPathForLocation( iXPos, iYPos );
    if ( path == null )
    {
      return;
    }
    RuleTreeNode selection = (RuleTreeNode)path.getLastPathComponent();
    if( e.isPopupTrigger() )
    {
      handleRightClick( selection, iXPos, iYPos );
    }
    else if( e.getClickCount() == 2 )
    {
      // Toggle expansion on double-click
      if (_ruleSetView.getTree().isExpanded( path ) )
      {
        _ruleSetView.getTree().collapsePath( path );
      }
      else
      {
        _ruleSetView.getTree().expandPath( path );
      }
    }
  }

  public void handleRightClick( final RuleTreeNode ruleTree, final int iXPos, final int iYPos )
  {
    // The menu is shown on a later pass of the event queue, after this mouse event finishes. Focus
    // is requested on the tree both before and after it.
    EventQueue.invokeLater( () ->
    {
      _ruleSetView.getTree().requestFocus();
      _ruleSetView.displayContextMenu( ruleTree, iXPos, iYPos );
      _ruleSetView.getTree().requestFocus();
    } );
  }

}
