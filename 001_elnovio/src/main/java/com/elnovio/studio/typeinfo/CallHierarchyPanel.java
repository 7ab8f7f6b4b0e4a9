/*
 * Shows the callers of the function that encloses the editor caret. preamble finds the deepest
 * parse tree at the caret and its enclosing function statement, and shows a message and rejects
 * the panel when either is missing. refreshTree builds a root node, lets
 * CallHierarchyPanelDelegate fill it with a FindOperationForCaller, keeps that operation, and
 * installs the tree with the root selected. Before a node expands, each of its childless children
 * is filled in, so the tree is built one level below what the user has opened.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.parser.IParseTree;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.tidb.TypeInfoDatabaseInit;

import java.awt.HeadlessException;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JToolBar;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class CallHierarchyPanel extends AbstractHierarchyPanel
{
  /**
   * Caller is the only value; any code path that meets another value throws
   * IllegalArgumentException.
   */
  private static enum DisplayType
  {
    Caller
  }

  /**
   * Static so that a new panel starts with the type chosen in the previous one; preamble copies it
   * into _displayType.
   */
  private static DisplayType lastDisplayType = DisplayType.Caller;
  /**
   * Set in preamble; the name, fire ID and refresh all read it, so none of them may run before
   * preamble succeeds.
   */
  private IFunctionStatement _functionStatement;
  private DisplayType _displayType;
  /**
   * Null until the first refreshTree; the expansion listener reuses it so lazily built levels
   * search with the same finder.
   */
  private CallHierarchyPanelDelegate.FindOperation _operation;

  public CallHierarchyPanel( GosuEditor gosuEditor ) throws HeadlessException
  {
    super( gosuEditor );
  }

  public String getDisplayName()
  {
    // The label is "TypeDisplayName.methodSignature" passed into the Callers_of_ display key.
    return getDisplayTypeDisplayString( _functionStatement.getLocation().getEnclosingType().getTypeInfo().getDisplayName() + "." + _functionStatement.getDynamicFunctionSymbol().getMethodSignature() );
  }

  protected String getFireIDSuffix()
  {
    // The same Type.signature text serves as the automator ID suffix. It is read during base
    // construction, after preamble has set the statement.
    return _functionStatement.getLocation().getEnclosingType().getTypeInfo().getDisplayName() + "." + _functionStatement.getDynamicFunctionSymbol().getMethodSignature();
  }

  private String getDisplayTypeDisplayString( String signatureDisplayName )
  {
    if( _displayType == DisplayType.Caller )
    {
      return StudioDisplayKeys.instance().resolve( "CallHierarchyPanel.Callers_of_", signatureDisplayName );
    }
    else
    {
      throw new IllegalArgumentException( "Unknown display type: " + _displayType );
    }
  }

  public void setDisplayType( DisplayType displayType )
  {
    _displayType = displayType;
    lastDisplayType = displayType;
    // Changing the type rebuilds the whole tree at once and also sets the default for later
    // panels.
    refreshTree();
  }

  protected boolean preamble( IScriptEditor scriptEditor )
  {
    IParseTree parseTree = scriptEditor.getDeepestLocationAtCaret();
    if( parseTree == null )
    {
      MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "CallHierarchyPanel.Please_move_your_caret_over_a_v" ) );
      // Returning false stops the base constructor from building or showing the panel.
      return false;
    }
    // Any caret position inside a function body resolves to that function.
    _functionStatement = parseTree.getEnclosingFunctionStatement();
    if( _functionStatement == null )
    {
      MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "CallHierarchyPanel.Call_hierarchy_is_only_supporte" ) );
      return false;
    }
    _displayType = lastDisplayType;

    return true;
  }

  protected JToolBar createToolbar()
  {
    // Null tells the base class to add no toolbar.
    return null;
  }

  protected Icon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Method.png" );
  }

  protected TreeWillExpandListener getTreeWillExpandListener()
  {
    return new TreeWillExpandListener()
    {
      public void treeWillExpand( TreeExpansionEvent event ) throws ExpandVetoException
      {
        TreePath path = event.getPath();
        SourceInfoTree infoTree = (SourceInfoTree)path.getLastPathComponent();
        // Only the direct children of the expanding node are filled. A child whose lookup finds no
        // callers stays childless, so it is queried again each time its parent expands.
        for( Iterator iterator = infoTree.getChildren().iterator(); iterator.hasNext(); )
        {
          SourceInfoTree subtree = (SourceInfoTree)iterator.next();
          if( subtree.getChildCount() == 0 )
          {
            CallHierarchyPanelDelegate.FunctionInfoNode functionInfoNode = (CallHierarchyPanelDelegate.FunctionInfoNode)subtree.getSourceInfoNode();
            // Uses the operation saved by the last refreshTree.
            CallHierarchyPanelDelegate.constructTree( functionInfoNode.getFeatureInfoRecord(), subtree, _operation );
          }
        }
      }

      public void treeWillCollapse( TreeExpansionEvent event ) throws ExpandVetoException
      {
      }
    };
  }

  protected void refreshTree()
  {
    SourceInfoTree rootSourceInfoTree = new SourceInfoTree( new RootFunctionInfoNode() );

    if( _displayType == DisplayType.Caller )
    {
      CallHierarchyPanelDelegate.FindOperation operation = new CallHierarchyPanelDelegate.FindOperationForCaller( _functionStatement, TypeInfoDatabaseInit.getFeatureInfoRecordFinder() );
      CallHierarchyPanelDelegate.constructTree( rootSourceInfoTree, operation );
      // Saved only after constructTree succeeds, so a failing build leaves the earlier operation
      // in place.
      _operation = operation;
      // The root is both tree and target, so findPathToElement returns [root] and the root is
      // selected.
      updateTree( rootSourceInfoTree, rootSourceInfoTree );
    }
    else
    {
      throw new IllegalArgumentException( "Unknown display type: " + _displayType );
    }
  }

  protected boolean shouldExpandAll()
  {
    // The tree starts collapsed and grows only as the user expands nodes.
    return false;
  }

  private class RootFunctionInfoNode extends HierarchyInfoNode
  {
    public RootFunctionInfoNode()
    {
    }

    public String createDisplayName()
    {
      // The root shows the same text as the panel's title.
      return CallHierarchyPanel.this.getDisplayName();
    }

    public boolean select()
    {
      // The root stands for the searched function itself, so selecting it does nothing and returns
      // false.
      return false;
    }
  }
}
