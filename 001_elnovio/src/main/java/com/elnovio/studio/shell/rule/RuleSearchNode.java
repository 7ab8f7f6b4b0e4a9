/*
 * Represents one search hit inside a rule set's source, so the searcher can show it and jump to it
 * or replace it in the rule set editor. Selecting a hit makes sure the matching rule set is open
 * in the rule set view. It then selects the hit's rule in the tree and highlights the hit's offset
 * and length in that rule. A single replacement selects the range the same way and replaces the
 * editor's selection. Replace-all calls are wrapped between localReplaceAllBegin and
 * localReplaceAllEnd, so the whole batch undoes as one step.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.ViewHelper;
import com.elnovio.studio.shell.gosuclass.GosuClassResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassSearchNode;
import com.elnovio.studio.shell.gosuclass.IGosuClassNode;
import com.elnovio.studio.util.SettleModalEventQueue;
import com.elnovio.util.SearchLocation;

import gw.api.scm.ScmAdapterException;

import javax.swing.SwingUtilities;

public class RuleSearchNode extends GosuClassSearchNode
{
  public RuleSearchNode( IGosuClassNode gsClassNode, String strLibraryName, EditableResourceTree tree )
  {
    super( gsClassNode, strLibraryName, tree );
  }

  public RuleSearchNode( IGosuClassNode gsClassNode, String strPattern, String displayName, SearchLocation loc, EditableResourceTree tree )
  {
    super( gsClassNode, strPattern, displayName, loc, tree );
  }

  public String getMatchContext()
  {
    // The two marker comments around each rule body are stripped, so the context shown to the user
    // holds only the rule's own text.
    return super.getMatchContext()
            .replaceAll( "\\Q/*start00rule*/\\E", "" )
            .replaceAll( "\\Q/*end00rule*/\\E", "" );
  }

  protected boolean select()
  {
    RuleSetView view = ViewHelper.getRuleSetView();
    String qualifiedClassName = ((RuleSetResourceTree)getResourceTree()).getQualifiedClassName();
    // The rule set is opened only when no rule set view exists or when the view shows a different
    // rule set. If opening it returns null, the node still reports itself as selected but changes
    // no selection.
    if( view == null || !view.getRoot().getQualifiedClassName().equals( qualifiedClassName ) )
    {
      if( IShell.GET.instance().editResource( GosuClassResourceTree.getContentId( qualifiedClassName ), getResourceTree().getModule(), null ) == null )
      {
        return true;
      }
    }

    // The view is fetched again because opening the resource can create or replace the view found
    // above.
    view = ViewHelper.getRuleSetView();
    view.selectTreeRule( getGosuClassNode().getQualifiedClassName() );
    final RuleSetView fview = view;
    // The text selection runs later on the event thread, so it happens after the events queued by
    // the tree selection have run.
    SwingUtilities.invokeLater( new Runnable() {
      public void run()
      {
        fview.selectInCurrentRule( getLocation()._iOffset, getLocation()._iLength );
      }
    } );
    return true;
  }

  protected void localReplace( String strReplaceString ) throws ScmAdapterException
  {
    SearchLocation location = getLocation();
    if( location == null )
    {
      return;
    }

    RuleSetView view = ViewHelper.getRuleSetView();
    view.selectTreeRule( getGosuClassNode().getQualifiedClassName() );
    view.selectInCurrentRule( location._iOffset, location._iLength );
    // Pending events are settled first, so the focused editor holds the new selection before
    // replaceSelection acts on it.
    SettleModalEventQueue.instance().run();
    view.getActiveEditor().getFocused().getEditor().replaceSelection( strReplaceString );
  }

  /**
   * This opens one undo atom on the focused editor's undo manager; localReplaceAllEnd must close
   * it after the last replacement.
   */
  protected void localReplaceAllBegin()
  {
    ViewHelper.getRuleSetView().getUndoManager().
      getUndoMangerForFocusOwner().beginUndoAtom( StudioDisplayKeys.instance().resolve( "GosuClassSourceInfoNode.Replace_All" ) );
  }

  protected void localReplaceAllEnd()
  {
    ViewHelper.getRuleSetView().getUndoManager().getUndoMangerForFocusOwner().endUndoAtom();
  }
}
