/*
 * Edits one rule set in a Swing panel: a drag-and-drop tree of rule nodes on the left, and on the
 * right either an HTML description of the rule set root or an editor panel with criteria and
 * actions sections for the selected rule. Tree edits (add, move, copy, paste, rename, delete,
 * activation) each open an undo atom on the rule-tree undo manager and record a StateEdit around a
 * "silent" method that changes the model and the rule's resources. Before most edits, acceptEdit
 * checks that the selected rule is editable in the resource tree's module, and may prompt to open
 * it for edit through SCM. The constructor only stores the root and resource tree. init must run
 * next: it creates the editor cache and undo manager, builds the widgets in configUi, and installs
 * the tree model in editRuleSet. Copying a tree rule puts a Base64 serialized clone on the
 * clipboard as text, and a tree paste deserializes that text through a class filter.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.util.CloneUtil;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.IEditableLabel;
import com.elnovio.studio.api.shell.IEditorProvider;
import com.elnovio.studio.api.shell.IEditorView;
import com.elnovio.studio.api.shell.ILocalSearchable;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.dragtree.JDragTree;
import com.elnovio.studio.editor.ActiveEditor;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.search.PatternedSourceInfoNode;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.DesktopColor;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.menus.MenuBarResources;
import com.elnovio.util.StringUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.GosuShop;
import gw.lang.parser.IParseTree;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.TypeSystem;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.util.StreamUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.StateEdit;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

/**
 * Acts as the shell's editor view, as the owner of the clipboard contents it sets (lostOwnership
 * ignores losing them), and as an automation target.
 */
@SuppressWarnings("serial")
public class RuleSetView extends JPanel
    implements IEditorView, ClipboardOwner, IAutomatable
{

  /**
   * Static, so every RuleSetView shares one rules menu; getRulesMenu builds it on first use.
   */
  private static JMenu g_ruleMenu;
  private IShell _shell;
  private String _context;
  private Object _contentId;
  private RuleSetNode _ruleSetNode;
  private RuleSetDescriptionPanel _ruleSetDescription;
  private JDragTree _tree;
  private RuleTreeNodeCellEditor _treeCellEditor;
  /**
   * Created in configUi and cleared in resetRuleSetState; in this class it is only read
   * (isAncestorInNewRuleList) and exposed through getNewRulesList.
   */
  private ArrayList<RuleNode> _newRules;
  /**
   * Tab pane around the tree's scroll pane; editRuleSet puts the rule set name on its selected tab
   * label.
   */
  private TabPane _resourceTreePanel;
  private JPanel _editorContainer;
  /**
   * Tab pane around _editorContainer; selectTreeRule and editRuleNode put the selected rule's name
   * on its tab label.
   */
  private TabPane _rulePanel;
  private CollapsibleSplitPane _ruleSplitPane;
  /**
   * One per view, created in init before configUi, because configUi already asks it for a source
   * undo manager.
   */
  private ContextSensitiveRuleSetUndoManager _undoMgr;
  /**
   * The panel that getRuleEditor and the commit, duplicate and line-lookup code read; even while
   * the root is selected it holds the cached panel for the null key, so those calls still find a
   * rule editor.
   */
  private RuleEditorPanel _ruleEditorPanel;
  /**
   * Permanent focus owner captured when the view is deactivated, or null when focus was outside
   * the view.
   */
  private Component _saveFocusOwner;
  /**
   * Cache of editor panels per rule, so reselecting a rule reuses its panel and undo state; the
   * rule set root is stored under the null key, which HashMap permits. editRuleSet clears it for a
   * new model, and removeRule drops the removed rule's entry.
   */
  private Map<RuleNode, RuleEditorPanel> _ruleEditorsByRuleTree;
  /**
   * Created lazily by getLocalSearchable and then reused.
   */
  private ILocalSearchable _localSearch;
  private RuleSetResourceTree _resourceTree;

  /**
   * Passed to RuleTreeNode.edit by editRule. Off the event dispatch thread it answers true without
   * asking; on it, it asks a yes/no confirmation and answers true only for YES.
   */
  private static final Predicate COPY_ON_EDIT_PROMPT = new Predicate()
    {
      public boolean evaluate( Object object )
      {
        return !SwingUtilities.isEventDispatchThread() ||
               MessageDisplay.displayConfirmation(
                 StudioDisplayKeys.instance().resolve( "RuleSetView.Editing_this_rule_set_will_create_a_co" ),
                 JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
      }
    };

  /**
   * Keeps only the root node and resource tree; shell, undo manager, widgets and model come from
   * init, so no other method may be called before init.
   */
  public RuleSetView( RuleSetNode ruleSetNode, RuleSetResourceTree ruleSetResourceTree )
  {
    this.setLayout( new BorderLayout() );
    _ruleSetNode = ruleSetNode;
    _resourceTree = ruleSetResourceTree;
  }

  public RuleSetResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  /**
   * Declaration records are ignored. Usage records have offsets into the rule's whole generated
   * source, which selectInCurrentRule maps into the criteria or actions editor.
   */
  @Override
  public void selectFeature( IFeatureInfoRecord feature, boolean select )
  {
    if( feature.getDefUse() != IFeatureInfoRecord.DefUse.DECL )
    {
      int offsetOfRecord = feature.getOffsetOfRecord();
      int length = feature.getLengthOfRecord();
      selectInCurrentRule( offsetOfRecord, length );
    }
  }


  @Override
  public JComponent getComponent()
  {
    return this;
  }

  /**
   * Order matters: the editor cache must exist before configUi creates the root's panel, and
   * editRuleSet needs the tree from configUi. A single String parameter is resolved as a rule type
   * (a miss gives null, so the selection is cleared). A single RuleNode is selected directly. Any
   * other single parameter throws IllegalArgumentException. Null or longer arrays select nothing
   * beyond editRuleSet's default first row.
   */
  public void init( String context, Object contentId, IView prevView, IShell shell, Object[] params )
  {
    _shell = shell;
    _context = context;
    _contentId = contentId;
    _ruleEditorsByRuleTree = new HashMap<>();
    _undoMgr = new ContextSensitiveRuleSetUndoManager( this );
    configUi();
    editRuleSet();
    if( params != null && params.length == 1 )
    {
      RuleTreeNode initialRuleTree;
      if( params[0] instanceof String )
      {
        initialRuleTree = ((RuleTreeModel)_tree.getModel()).findRuleByType( (String)params[0] );
      }
      else if( params[0] instanceof RuleNode )
      {
        initialRuleTree = (RuleNode)params[0];
      }
      else
      {
        throw new IllegalArgumentException( params[0].getClass() + " is not a supported rule tree" );
      }
      selectTreeRule( initialRuleTree );
    }
  }

  /**
   * Releases the undo manager's resources; the view is not meant to be used afterwards.
   */
  public void dispose()
  {
    getUndoManager().dispose();
  }

  public Object getProperties()
  {
    return null;
  }

  public String getDisplayName()
  {
    return _ruleSetNode.getRuleName();
  }

  public String getContext()
  {
    return _context;
  }

  public Object getContentId()
  {
    return _contentId;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/ruleset.png" );
  }

  /**
   * When activated, installs the rules menu, binds controller actions and re-parses both editor
   * sections so their parse state matches the current rule; when deactivated, only unbinds
   * actions. In both cases manageFocusInView then saves or restores focus.
   */
  public void activateUI( boolean bActivate )
  {
    if( bActivate )
    {
      addTransientUi();
      RuleSetViewController.instance().bindActions();
      if( getActiveEditor().getEntranceEditor() != null )
      {
        getActiveEditor().getEntranceEditor().parse();
      }
      if( getActiveEditor().getMainEditor() != null )
      {
        getActiveEditor().getMainEditor().parse();
      }
    }
    else
    {
      RuleSetViewController.instance().unbindActions();
    }
    manageFocusInView( bActivate );
  }

  public boolean canDisplayPageSetupDialog()
  {
    return false;
  }

  public void displayPageSetupDialog( Frame frame )
  {
  }

  public boolean canPrint()
  {
    return false;
  }

  public void print()
  {
  }

  public boolean canShowHelp()
  {
    return false;
  }

  public void showHelp()
  {
  }

  /**
   * Remembers the selection by qualified class name, since the reloaded root holds new node
   * objects. The lookup runs against the reloaded root before editRuleSet installs it and selects
   * row 0. After that the rule of the same name, if it still exists, is reselected. Undo history
   * and the dirty flag are then discarded. A parse failure on reload propagates as an unchecked
   * RuntimeException.
   */
  public void refresh()
  {
    RuleTreeNode selectedRule = getSelectedRule();
    String selectedRuleName = selectedRule == null ? null : selectedRule.getQualifiedClassName();
    try
    {
      _ruleSetNode = _resourceTree.loadGosuClassNode();
    }
    catch( ParseResultsException e )
    {
      throw new RuntimeException( e );
    }
    RuleTreeNode newSelectedRuleNode = _ruleSetNode.getRuleByQualifiedName( selectedRuleName );
    editRuleSet();
    if( newSelectedRuleNode != null )
    {
      selectTreeRule( newSelectedRuleNode );
    }
    resetRuleSetState();
  }

  /**
   * Whether ruleset in editing/modified, but not commited yet.
   */
  public boolean isDirty()
  {
    return getUndoManager().isDirty();
  }

  /**
   * Commits the current selection with the editor text; an ScmAdapterException is rethrown
   * unchecked, while IOException still reaches the caller.
   */
  public synchronized void commitChanges()
    throws IOException
  {
    try
    {
      commitChanges( getSelectedRule(), true );
    }
    catch( ScmAdapterException e )
    {
      throw new RuntimeException( e );
    }
  }

  /**
   * With bUpdateFromEditor, the criteria and actions text is read from _ruleEditorPanel, so that
   * panel must belong to ruleSelection. insertTreeSilent and activateRule pass false because their
   * rule's panel may not be the one showing. The dirty flag is cleared and the type system
   * refreshed even when ruleSelection is null.
   */
  public synchronized void commitChanges( RuleTreeNode ruleSelection, boolean bUpdateFromEditor )
    throws IOException, ScmAdapterException
  {
    if( ruleSelection != null )
    {
      if( bUpdateFromEditor && ruleSelection instanceof RuleNode )
      {
        ((RuleNode)ruleSelection).setCondition( _ruleEditorPanel.getRuleEditor().getCriteriaSection().getText() );
        ((RuleNode)ruleSelection).setAction( _ruleEditorPanel.getRuleEditor().getActionsSection().getText() );
      }

      ruleSelection.update( getResourceTree().getModule() );
    }

    getUndoManager().setDirty( false );
    TypeSystem.refresh( true );
  }

  /**
   * Cutting needs something copyable and something deletable: a non-root tree rule, or selected
   * text in a focused editor section.
   */
  public boolean canClipCut( Clipboard c )
  {
    return canClipCopy( c ) && getDeletionState() != DeletionState.CANNOT_DELETE;
  }

  /**
   * Matches getClipCopyContents: true for a tree-focused selection other than the root (a node
   * with a parent), or a focused editor section with selected text.
   */
  public boolean canClipCopy( Clipboard c )
  {
    if( _tree.isFocusOwner() )
    {
      RuleTreeNode ruleSelection = getSelectedRule();
      if( ruleSelection != null && ruleSelection.getParent() != null )
      {
        return true;
      }
    }

    IEditorProvider activeEditor = getActiveEditor();
    if( activeEditor != null )
    {
      IScriptEditor editor = activeEditor.getFocused();
      if( editor != null && editor.getEditor().getSelectedText() != null )
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Always true; clipPasteNow ignores clipboards without string data.
   */
  public boolean canClipPaste( Clipboard clipboard )
  {
    return true;
  }

  /**
   * True only while keyboard focus is inside the actions or criteria section of the current editor
   * panel.
   */
  public boolean canDuplicate()
  {
    Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    return _ruleEditorPanel != null && owner != null &&
           (SwingUtilities.isDescendingFrom( owner, _ruleEditorPanel.getRuleEditor().getActionsSection() ) ||
            SwingUtilities.isDescendingFrom( owner, _ruleEditorPanel.getRuleEditor().getCriteriaSection() ));
  }

  /**
   * Copy runs before delete, and delete uses the same focus test, so a rule or text is removed
   * only after it reaches the clipboard.
   */
  public void clipCut( Clipboard clipboard )
  {
    clipCopy( clipboard );
    delete();
  }

  public void clipCopy( Clipboard clipboard )
  {
    clipCopyNow( clipboard );
  }

  public void clipPaste( Clipboard clipboard )
  {
    // Whether the paste is targeted at the tree
    boolean treePaste = _tree.hasFocus();
    if( acceptEdit() )
    {
      clipPasteNow( clipboard, treePaste );
    }
  }

  /**
   * Duplicates within whichever section holds focus, actions first; does nothing when focus is in
   * neither.
   */
  public void duplicate()
  {
    Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    if( SwingUtilities.isDescendingFrom( owner, _ruleEditorPanel.getRuleEditor().getActionsSection() ) )
    {
      _ruleEditorPanel.getRuleEditor().getActionsSection().duplicate();
    }
    else if( SwingUtilities.isDescendingFrom( owner, _ruleEditorPanel.getRuleEditor().getCriteriaSection() ) )
    {
      _ruleEditorPanel.getRuleEditor().getCriteriaSection().duplicate();
    }
  }

  /**
   * Undo and redo go to whichever undo manager the context-sensitive manager picks for the current
   * focus owner (tree or rule source).
   */
  public boolean canUndo()
  {
    return getUndoManager().getUndoMangerForFocusOwner().canUndo();
  }

  public boolean canRedo()
  {
    return getUndoManager().getUndoMangerForFocusOwner().canRedo();
  }

  public void undo()
  {
    getUndoManager().getUndoMangerForFocusOwner().undo();
  }

  public void redo()
  {
    getUndoManager().getUndoMangerForFocusOwner().redo();
  }

  /**
   * Explicit tree undo and redo, independent of focus.
   */
  public void undoRulesTree()
  {
    getUndoManager().getRuleTreeUndoManager().undo();
  }

  public void redoRulesTree()
  {
    getUndoManager().getRuleTreeUndoManager().redo();
  }

  /**
   * Requires a RuleNode selection; the cast rejects the rule set root.
   */
  public void undoRulesSource()
  {
    getUndoManager().getRuleSourceUndoManager( (RuleNode)getSelectedRule() ).undo();
  }

  public void redoRulesSource()
  {
    getUndoManager().getRuleSourceUndoManager( (RuleNode)getSelectedRule() ).redo();
  }

  /**
   * Searches through the resource tree rather than only this view's editors.
   */
  public SourceInfoTree findText( String strResourceNamePattern, String strText, int iSearchType,
                                  boolean bCaseSensitive, boolean bRecursive, boolean bSelection,
                                  int[] matches, boolean replaceMode )
  {
    return getResourceTree().findText( strResourceNamePattern, strText, iSearchType, bCaseSensitive, bRecursive, bSelection,
                                       matches, replaceMode );
  }

  /**
   * The searcher is created on the first call and the same instance is returned afterwards.
   */
  public ILocalSearchable getLocalSearchable()
  {
    ILocalSearchable searchable;
    if( _localSearch == null )
    {
      _localSearch = searchable = new RuleEditorViewLocalSearcher( this );
    }
    else
    {
      searchable = _localSearch;
    }
    return searchable;
  }

  /**
   * An overridden resource tree is not verified; the result is a one-node tree carrying the "can't
   * verify overridden" message.
   */
  public SourceInfoTree verify( boolean bRecursive, boolean bSelection, int[] warnings, int[] errors )
  {
    if( _resourceTree.isOverridden() )
    {
      return new SourceInfoTree( new PatternedSourceInfoNode(
        null, StudioDisplayKeys.instance().resolve( "AbstractView.Cant_verify_overridden" ), null ) );
    }
    return _resourceTree.verify( bRecursive, bSelection, warnings, errors );
  }

  public boolean alwaysVerifyInIncrementalMode()
  {
    return false;
  }

  /**
   * Builds a new ActiveEditor on each call. The focused section is tested actions first, then
   * criteria, and is null when neither has focus. The source undo manager is passed only when a
   * RuleNode is selected, never for the root.
   */
  public IEditorProvider getActiveEditor()
  {
    IScriptEditor focusedSection = null;
    if( StudioUtilities.containsFocus( getRuleEditor().getActionsSection() ) )
    {
      focusedSection = getRuleEditor().getActionsSection();
    }
    else if( StudioUtilities.containsFocus( getRuleEditor().getCriteriaSection() ) )
    {
      focusedSection = getRuleEditor().getCriteriaSection();
    }
    return new ActiveEditor( getSelectedRule() instanceof RuleNode ? getUndoManager().getRuleSourceUndoManager( (RuleNode)getSelectedRule() ) : null,
                             getRuleEditor().getActionsSection(),
                             getRuleEditor().getCriteriaSection(),
                             focusedSection );
  }

  public RuleSetNode getRuleSetNode()
  {
    return _ruleSetNode;
  }

  /**
   * A null rule clears the selection. Otherwise the path from the model root is scrolled into view
   * and selected, and the rule name is shown on the editor tab.
   */
  public void selectTreeRule( RuleTreeNode rule )
  {
    if( rule == null )
    {
      _tree.clearSelection();
      return;
    }
    RuleTreeModel model = (RuleTreeModel)_tree.getModel();
    TreeNode[] rulePath = model.getPathToRoot( rule );
    TreePath path = new TreePath( rulePath );
    _tree.scrollPathToVisible( path );
    _tree.setSelectionPath( path );
    ((IEditableLabel)_rulePanel.getSelectedTab().getLabel()).setDisplayName( rule.getRuleName() );
    _rulePanel.revalidate();
    _rulePanel.repaint();
  }

  /**
   * Resolves the rule by type through the model and delegates; a type that is not found also
   * clears the selection.
   */
  public void selectTreeRule( String strRuleType )
  {
    if( strRuleType == null )
    {
      _tree.clearSelection();
      return;
    }
    selectTreeRule( ((RuleTreeModel)_tree.getModel()).findRuleByType( strRuleType ) );
  }

  /**
   * Null when nothing is selected or the selected node is not a RuleTreeNode.
   */
  public RuleTreeNode getSelectedRule()
  {
    TreePath path = _tree.getSelectionPath();
    if( path != null && path.getLastPathComponent() instanceof RuleTreeNode )
    {
      return (RuleTreeNode)path.getLastPathComponent();
    }
    return null;
  }

  /**
   * Tests ruleTree against every rule in _newRules using each rule's isAncestorOf.
   */
  public boolean isAncestorInNewRuleList( RuleTreeNode ruleTree )
  {
    for( RuleNode rule : _newRules )
    {
      if( rule.isAncestorOf( ruleTree ) )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Moves source to just before or after target in target's parent, as one "Move Rule" undo atom
   * holding the removal edit from removeRule and an insertion edit. Moving a node into its own
   * subtree is ignored, and so is dropping it on itself. bMoveInSameParent keeps the name and
   * replaces resource delete and create with an order-file update.
   */
  void moveTreeTo( RuleNode source, RuleNode target, boolean bAfter )
  {
    if( source.isAncestorOf( target ) )
    {
      return;
    }
    boolean bUndoAtom = false;
    try
    {
      if( source == target )
      {
        return;
      }
      if( acceptEdit() )
      {
        // Captured before removal, because the removed subtree loses its expansion in the tree and
        // is re-expanded from this snapshot after the insert.
        BooleanTree expansionState = getExpansionState( source );
        getUndoManager().getRuleTreeUndoManager().beginUndoAtom(
          StudioDisplayKeys.instance().resolve( "RuleSetView.Move_Rule" ) );
        bUndoAtom = true;
        boolean bMoveInSameParent = source.getParent() == target.getParent();
        removeRule( source, bMoveInSameParent );

        RuleTreeNode parent = target.getParent();
        // Computed after the removal, so indices have already shifted. Example in one parent:
        // source at 1, target at 3; after removing source, target is at 2, and bAfter gives 3.
        int iIndex = parent.getIndex( target ) + (bAfter ? 1 : 0);
        AddRemoveRuleUndoItem undoItem = new AddRemoveRuleUndoItem( this, source, iIndex,
                                                                    bMoveInSameParent,
                                                                    source.getQualifiedClassName() );
        StateEdit transaction =
          new StateEdit( undoItem,
                         StudioDisplayKeys.instance().resolve( "RuleSetView._Add_Rule" ) );
        insertTreeSilent( source, parent, iIndex, bMoveInSameParent );
        restoreExpansionState( source, expansionState );
        transaction.end();
        getUndoManager().getRuleTreeUndoManager().addEdit( transaction );

        source.clearCachedSourceRecursively();
      }
    }
    finally
    {
      // endUndoAtom runs only if beginUndoAtom was reached, so the early returns and a declined
      // acceptEdit leave the undo manager untouched.
      if( bUndoAtom )
      {
        getUndoManager().getRuleTreeUndoManager().endUndoAtom();
      }
    }
  }

  /**
   * Snapshot of which nodes in a RuleNode subtree are expanded; _children follows the same order
   * as the node's children.
   */
  class BooleanTree
  {
    private boolean _value;
    private List<BooleanTree> _children = new ArrayList<>();
  }

  /**
   * Recurses over every descendant, whether expanded or not, reading each node's expansion through
   * its tree path.
   */
  BooleanTree getExpansionState( RuleNode node )
  {
    BooleanTree expansionState = new BooleanTree();
    TreePath path = StudioUtilities.getTreePath( node );
    expansionState._value = _tree.isExpanded( path );
    for( RuleNode child : node.getChildren() )
    {
      expansionState._children.add( getExpansionState( child ) );
    }
    return expansionState;
  }

  /**
   * Children are restored only under expanded nodes, so a collapsed node's descendants stay
   * collapsed. BooleanTree does not override equals, so indexOf finds each child snapshot by
   * identity and yields its position.
   */
  void restoreExpansionState( RuleNode node, BooleanTree state )
  {
    if( state._value )
    {
      _tree.expandPath( StudioUtilities.getTreePath( node ) );
      for( BooleanTree child : state._children )
      {
        restoreExpansionState( node.getChildAt( state._children.indexOf( child ) ), child );
      }
    }
  }

  /**
   * Inserts a clone of source next to target as a new rule (bMoveInSameParent false), so it gets a
   * unique name and its own resource. Any exception is reported through the frame's
   * uncaught-exception handler, and the undo atom is always closed.
   */
  void copyTreeTo( RuleNode source, RuleNode target, boolean bAfter )
  {
    if( acceptEdit() )
    {

      try
      {
        getUndoManager().getRuleTreeUndoManager().beginUndoAtom( StudioDisplayKeys.instance().resolve( "RuleSetView.Drop_Copy" ) );
        RuleNode copy = (RuleNode)source.clone();
        RuleNode parent = (RuleNode)target.getParent();
        int iIndex = parent.getIndex( target ) + (bAfter ? 1 : 0);
        AddRemoveRuleUndoItem undoItem = new AddRemoveRuleUndoItem( this, copy, iIndex,
                                                                    false,
                                                                    source.getQualifiedClassName() );
        StateEdit transaction =
          new StateEdit( undoItem,
                         StudioDisplayKeys.instance().resolve( "RuleSetView._Add_Rule" ) );
        insertTreeSilent( copy, parent, iIndex, false );
        transaction.end();
        getUndoManager().getRuleTreeUndoManager().addEdit( transaction );
      }
      catch( Exception e )
      {
        StudioFrame.handleUncaughtException( e );
      }
      finally
      {
        getUndoManager().getRuleTreeUndoManager().endUndoAtom();
      }
    }
  }

  /**
   * Appends ruleTree as the last child of parent in its own undo atom. getSelectedRule must be
   * non-null here, because the undo item records its qualified name. When insertTreeSilent fails,
   * no edit is recorded, but finally still closes the atom.
   */
  void insertTree( RuleNode ruleTree, RuleTreeNode parent )
  {
    try
    {
      getUndoManager().getRuleTreeUndoManager().beginUndoAtom(
        StudioDisplayKeys.instance().resolve( "RuleSetView.Add_Rule" ) );
      AddRemoveRuleUndoItem undoItem = new AddRemoveRuleUndoItem( this, ruleTree,
                                                                  getSelectedRule().getQualifiedClassName() );
      StateEdit transaction =
        new StateEdit( undoItem,
                       StudioDisplayKeys.instance().resolve( "RuleSetView._Add_Rule" ) );

      if( !insertTreeSilent( ruleTree, parent, false ) )
      {
        return;
      }
      transaction.end();
      getUndoManager().getRuleTreeUndoManager().addEdit( transaction );
    }
    finally
    {
      getUndoManager().getRuleTreeUndoManager().endUndoAtom();
    }
  }

  /**
   * Appends, using the parent's current child count as the index.
   */
  boolean insertTreeSilent( RuleNode ruleTree, RuleTreeNode parent, boolean bMoveInSameParent )
  {
    return insertTreeSilent( ruleTree, parent, parent.getChildCount(), bMoveInSameParent );
  }

  /**
   * Inserts without recording undo, so undo items can call it too. The current selection's editor
   * text is committed first, before the selection moves to the new node. A new rule gets a unique
   * display name and a matching identifier. Then its resource is created in the module's new-rule
   * directory, or, for a same-parent move, only the parent's order file is updated. An SCM failure
   * shows the message and returns false after the model insert has already happened.
   */
  boolean insertTreeSilent( final RuleNode ruleTree, RuleTreeNode parent, int iIndex, boolean bMoveInSameParent )
  {
    if( getSelectedRule() != null )
    {
      try
      {
        commitChanges();
      }
      catch( IOException e )
      {
        throw new RuntimeException( e );
      }
    }
    if( parent != null )
    {
      String strRuleName = ruleTree.getRuleName();
      ruleTree.setRuleName( bMoveInSameParent ? strRuleName : makeRuleNameUnique( strRuleName, parent ) );
      ruleTree.setRelativeName( StringUtil.makeIdentifier( ruleTree.getRuleName() ) );
    }
    ((RuleTreeModel)_tree.getModel()).insertNodeInto( ruleTree, parent, iIndex );
    try
    {
      if( !bMoveInSameParent )
      {
        RuleResourceController.instance()
          .create(
            PLConfigResourceKeys.NEW_RULE_DIR.getDir()
              .getDirForModule( getResourceTree().getModule() ), ruleTree, getResourceTree().getModule() );
      }
      else
      {
        RuleResourceController.instance().updateOrderFile( parent, null, false, getResourceTree().getModule() );
      }
    }
    catch( ScmAdapterException sae )
    {
      MessageDisplay.displayError( sae.getMessage() );
      return false;
    }

    ruleTree.clearCachedSourceRecursively();

    // Deferred to the event queue: the rule is committed without reading any editor (false), and
    // only then selected.
    EventQueue.invokeLater(
      new Runnable()
      {
        public void run()
        {
          try
          {
            commitChanges( ruleTree, false );
            selectTreeRule( ruleTree );
          }
          catch( IOException e )
          {
            throw new RuntimeException( e );
          }
          catch( ScmAdapterException e )
          {
            throw new RuntimeException( e );
          }
        }
      }
    );
    // The type system refresh and the creation notice for the rule's class run on the parser
    // thread, not the caller's thread.
    GosuEditor.postTaskInParserThread(
      new Runnable()
      {
        public void run()
        {
          TypeSystem.refresh();
          TypeSystem.notifyOfTypeCreation( ruleTree.getQualifiedClassName() );
        }
      } );

    return true;
  }

  /**
   * Starts from the localized default rule name.
   */
  public void addNewRule()
  {
    addNewRule( StudioDisplayKeys.instance().resolve( "RuleSetView.Rule_Name" ) );
  }

  /**
   * makeRuleNameUnique runs first, so the dialog opens with a free name. If the user enters a name
   * already used under the selection, a warning is shown and the method calls itself with that
   * name, which is made unique again. It repeats until the name is free or the dialog is
   * cancelled.
   */
  public void addNewRule( String strRuleName )
  {
    if( !acceptEdit() )
    {
      return;
    }
    strRuleName = makeRuleNameUnique( strRuleName );
    NewRuleDialog dialog = new NewRuleDialog( IShell.GET.instance().getFrame(),
                                              strRuleName, "NewRuleDialog.New_Rule" );
    dialog.setVisible( true );
    if( !dialog.isOk() )
    {
      return;
    }

    strRuleName = dialog.getRuleName();
    if( isRuleDefined( strRuleName ) )
    {
      MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "RuleSetView.A_rule_with_the_name__",
                                                                new String[] {StringUtil.makeIdentifier( strRuleName )} ) );
      addNewRule( strRuleName );
      return;
    }

    createNewRule( strRuleName );
  }

  /**
   * The new rule takes its class name from makeIdentifier, its display name from the text as
   * entered, and its rule type from the root. Its condition is "true", and insertTree appends it
   * as the last child of the selected node.
   */
  void createNewRule( String strRuleName )
  {
    if( !acceptEdit() )
    {
      return;
    }
    RuleTreeNode ruleSelection = getSelectedRule();
    RuleNode newRuleTree = new RuleNode( RuleResourceController.instance(),
                                         StringUtil.makeIdentifier( strRuleName ),
                                         strRuleName, getRuleSetNode().getRuleType() );
    newRuleTree.setCondition( "true" );
    insertTree( newRuleTree, ruleSelection );
  }

  private String makeRuleNameUnique( String strRuleName )
  {
    return makeRuleNameUnique( strRuleName, getSelectedRule() );
  }

  /**
   * Appends ".1" until no sibling matches. Example: with "Rule Name" and "Rule Name.1" both
   * present, the result is "Rule Name.1.1".
   */
  private String makeRuleNameUnique( String strRuleName, RuleTreeNode parent )
  {
    while( isRuleDefined( strRuleName, parent ) )
    {
      strRuleName += ".1";
    }
    return strRuleName;
  }

  protected boolean isRuleDefined( String strRuleName )
  {
    return isRuleDefined( strRuleName, getSelectedRule() );
  }

  /**
   * A name clashes if it equals a child's display name exactly, or if its identifier form equals a
   * child's relative class name ignoring case, so two display names that map to one class name
   * also count as duplicates.
   */
  protected boolean isRuleDefined( String strRuleName, RuleTreeNode parent )
  {
    int iSize = parent.getChildCount();
    if( iSize > 0 )
    {
      for( int i = 0; i < iSize; i++ )
      {
        RuleNode child = parent.getChildAt( i );
        if( strRuleName.equals( child.getRuleName() ) ||
            StringUtil.makeIdentifier( strRuleName ).equalsIgnoreCase( child.getRelativeClassName() ) )
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns only CAN_DELETE or CANNOT_DELETE. With the tree focused, the root (no parent) cannot
   * be deleted. Otherwise deletion needs selected text in the focused editor section.
   */
  public DeletionState getDeletionState()
  {
    if( _tree.isFocusOwner() )
    {
      RuleTreeNode ruleSelection = getSelectedRule();
      if( ruleSelection != null && ruleSelection.getParent() != null )
      {
        return DeletionState.CAN_DELETE;
      }
      return DeletionState.CANNOT_DELETE;
    }
    else
    {
      IEditorProvider activeEditor = getActiveEditor();
      if( activeEditor != null )
      {
        IScriptEditor editor = activeEditor.getFocused();
        if( editor != null && editor.getEditor().getSelectedText() != null )
        {
          return DeletionState.CAN_DELETE;
        }
      }
    }

    return DeletionState.CANNOT_DELETE;
  }

  /**
   * Mirrors getDeletionState: with the tree focused the selected rule is removed; otherwise the
   * focused section's selected text is replaced with the empty string.
   */
  public void delete()
  {
    if( _tree.isFocusOwner() )
    {
      removeRule();
    }
    else
    {
      IEditorProvider activeEditor = getActiveEditor();
      if( activeEditor != null )
      {
        IScriptEditor editor = activeEditor.getFocused();
        editor.getEditor().replaceSelection( "" );
      }
    }
  }

  /**
   * Builds an HTML confirmation naming the action ("revert" or "delete") and the rule in bold, and
   * returns when the user picks Cancel.
   */
  void deleteRuleSet()
  {
    RuleTreeNode ruleSelection = getSelectedRule();
    if( ruleSelection == null )
    {
      return;
    }
    String action = getDeletionState() == DeletionState.CAN_REVERT_TO_BASE
            ? StudioDisplayKeys.instance().resolve( "RuleSetView.revert" )
            : StudioDisplayKeys.instance().resolve( "RuleSetView.delete" );
    if( MessageDisplay.displayConfirmation( "<html>" +
            StudioDisplayKeys.instance().resolve(
                    "RuleSetView._html_Are_you_sure_you_want_to_",
                    new String[]{action, "<b>" + ruleSelection.getRuleName() + "</b>"}
            ) +
            "</html>",
              JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.CANCEL_OPTION )
    {
      return;
    }
  }

  /**
   * Called with the newly selected node. Null empties the container, but only if a rule editor is
   * showing. The root shows the rule set description panel and sets _ruleEditorPanel to the cached
   * null-key panel. A rule shows its cached or new panel; the container is rebuilt only when that
   * panel is not already in it, and focus moves to the matching part of the new panel when it was
   * inside the old contents.
   */
  void editRuleNode( RuleTreeNode ruleTree )
  {
    if( ruleTree == null )
    {
      if( _editorContainer.isAncestorOf( _ruleEditorPanel ) )
      {
        _editorContainer.removeAll();
        _editorContainer.revalidate();
        _editorContainer.repaint();
      }
      return;
    }
    ((IEditableLabel)_rulePanel.getSelectedTab().getLabel()).setDisplayName( ruleTree.getRuleName() );
    _rulePanel.revalidate();
    _rulePanel.repaint();

    if( ruleTree instanceof RuleSetNode )
    {
      _editorContainer.removeAll();
      _editorContainer.add( _ruleSetDescription, BorderLayout.CENTER );
      setRuleSetDescription();
      _editorContainer.revalidate();
      _editorContainer.repaint();
      _ruleEditorPanel = createRuleEditorPanel( null );
    }
    else
    {
      RuleNode ruleNode = (RuleNode)ruleTree;
      _ruleEditorPanel = createRuleEditorPanel( ruleNode );
      if( !_editorContainer.isAncestorOf( _ruleEditorPanel ) )
      {
        Component focusedComp = StudioUtilities.getFocus();

        // If focus was within the containers contents(we are replacing the contents), save focus
        boolean bFocus = _editorContainer.isAncestorOf( focusedComp );

        // Clear container
        _editorContainer.removeAll();

        // Add the new container
        _editorContainer.add( _ruleEditorPanel, BorderLayout.CENTER );

        // If focus saved, reset it on same part of the new ruleTree description
        if( bFocus )
        {
          Component newFocusedComp = _ruleEditorPanel.restoreFocusFromPrevious( focusedComp );

          if( newFocusedComp != null )
          {
            newFocusedComp.requestFocusInWindow();
          }
        }

        _editorContainer.revalidate();
        _editorContainer.repaint();
      }
      _ruleEditorPanel.getRuleEditor().invalidate();
      validate();
    }
  }

  /**
   * A RuleNode is removed in its own undo atom. Any other selection, the rule set root, goes to
   * deleteRuleSet.
   */
  public void removeRule()
  {
    if( acceptEdit() )
    {
      RuleTreeNode ruleSelection = getSelectedRule();
      if( ruleSelection instanceof RuleNode )
      {
        removeRule( (RuleNode)ruleSelection, false );
      }
      else
      {
        deleteRuleSet();
      }
    }
  }

  /**
   * The undo item records the rule's index in its parent before removal, so undo can put it back
   * in the same slot. The row is read before removal so the row above can be selected afterwards,
   * e.g. removing row 4 selects row 3. The cached editor panel is dropped first. On SCM failure no
   * edit is recorded.
   */
  public void removeRule( RuleNode ruleSelection, boolean bMoveInSameParent )
  {
    try
    {
      getUndoManager().getRuleTreeUndoManager().beginUndoAtom(
        StudioDisplayKeys.instance().resolve( "RuleSetView.Delete" ) );
      AddRemoveRuleUndoItem undoItem = new AddRemoveRuleUndoItem( this, ruleSelection,
                                                                  ruleSelection.getParent().getIndex( ruleSelection ),
                                                                  bMoveInSameParent,
                                                                  ruleSelection.getQualifiedClassName() );
      StateEdit transaction =
        new StateEdit( undoItem,
                       StudioDisplayKeys.instance().resolve( "RuleSetView._Delete" ) );
      int row = _tree.getRowForPath( _tree.getSelectionPath() );
      _ruleEditorsByRuleTree.remove( ruleSelection );
      if( !removeRuleSilent( ruleSelection, bMoveInSameParent ) )
      {
        return;
      }
      transaction.end();
      getUndoManager().getRuleTreeUndoManager().addEdit( transaction );
      _tree.setSelectionRow( row - 1 );
    }
    finally
    {
      getUndoManager().getRuleTreeUndoManager().endUndoAtom();
    }
  }

  /**
   * Removes without recording undo. The resource is deleted unless this is a same-parent move.
   * Cell editing is cancelled before the node leaves the model. The type deletion notice runs on
   * the parser thread with the class name captured before removal.
   */
  boolean removeRuleSilent( final RuleNode ruleSelection, boolean bMoveInSameParent )
  {
    final String strRuleTypeName = ruleSelection.getQualifiedClassName();
    if( !bMoveInSameParent )
    {
      try
      {
        ruleSelection.delete( getResourceTree().getModule() );
      }
      catch( ScmAdapterException sae )
      {
        MessageDisplay.displayError( sae.getMessage() );
        return false;
      }
    }
    _tree.cancelEditing();
    ((RuleTreeModel)_tree.getModel()).removeNodeFromParent( ruleSelection );
    GosuEditor.postTaskInParserThread(
      new Runnable()
      {
        public void run()
        {
          TypeSystem.refresh();
          TypeSystem.notifyOfTypeDeletion( strRuleTypeName );
        }
      } );

    return true;
  }

  /**
   * Empty, unchanged and cancelled names do nothing. A name already used among the rule's siblings
   * shows a warning and reopens the dialog by calling itself, until a valid name or a cancel.
   */
  public void showRenameRuleDialog()
  {
    if( !acceptEdit() )
    {
      return;
    }
    RuleTreeNode ruleNode = getSelectedRule();
    NewRuleDialog dialog = new NewRuleDialog( IShell.GET.instance().getFrame(),
                                              ruleNode.getRuleName(), "NewRuleDialog.Rename_Rule" );
    dialog.setVisible( true );
    if( !dialog.isOk() )
    {
      return;
    }

    String strRuleName = dialog.getRuleName();
    if( strRuleName == null || strRuleName.length() == 0 || ruleNode.getRuleName().equals( strRuleName ) )
    {
      return;
    }

    if( isRuleDefined( strRuleName, ruleNode.getParent() ) )
    {
      MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "RuleSetView.A_rule_with_the_name__",
                                                                new String[] {StringUtil.makeIdentifier( strRuleName )} ) );
      showRenameRuleDialog();
      return;
    }
    renameRule( strRuleName );
  }

  /**
   * Ignored for the root and for names already used among the siblings. renameRuleSilent leaves
   * the old name when its delete fails and restores it when its create fails, so comparing names
   * afterwards tells whether the rename happened. Only then is the undo edit recorded.
   */
  public void renameRule( String strRuleName )
  {
    RuleTreeNode ruleTreeSelection = getSelectedRule();
    if( isRuleDefined( strRuleName, ruleTreeSelection.getParent() ) ||
        !(ruleTreeSelection instanceof RuleNode) )
    {
      return;
    }
    RuleNode ruleSelection = (RuleNode)ruleTreeSelection;
    try
    {
      getUndoManager().getRuleTreeUndoManager().beginUndoAtom(
        StudioDisplayKeys.instance().resolve( "RuleSetView.Rename" ) );
      RenameRuleUndoItem undoItem = new RenameRuleUndoItem( this, ruleSelection );
      StateEdit transaction =
        new StateEdit( undoItem,
                       StudioDisplayKeys.instance().resolve( "RuleSetView._Rename" ) );

      renameRuleSilent( ruleSelection, strRuleName );
      if( !strRuleName.equals( ruleSelection.getRuleName() ) )
      {
        return;
      }
      transaction.end();
      getUndoManager().getRuleTreeUndoManager().addEdit( transaction );
    }
    finally
    {
      getUndoManager().getRuleTreeUndoManager().endUndoAtom();
    }
  }

  /**
   * A rename deletes the old resource and creates one under the new name. If that create fails,
   * the old name is restored and its resource recreated, reporting a second failure as well. On
   * success the panel is repainted, the rule reselected and nodeChanged fired so the tree redraws
   * its label.
   */
  void renameRuleSilent( RuleNode ruleSelection, String strRuleName )
  {
    try
    {
      ruleSelection.delete( getResourceTree().getModule() );
    }
    catch( ScmAdapterException sae )
    {
      MessageDisplay.displayError( sae.getMessage() );
      return;
    }
    String strOldName = ruleSelection.getRuleName();
    ruleSelection.setRuleName( strRuleName );
    try
    {
      RuleResourceController.instance()
        .create(
          PLConfigResourceKeys.NEW_RULE_DIR.getDir().getDirForModule( getResourceTree().getModule() ),
          ruleSelection, getResourceTree().getModule() );
    }
    catch( ScmAdapterException sae )
    {
      MessageDisplay.displayError( sae.getMessage() );
      ruleSelection.setRuleName( strOldName );
      try
      {
        RuleResourceController.instance()
          .create(
            PLConfigResourceKeys.NEW_RULE_DIR.getDir().getDirForModule( getResourceTree().getModule() ),
            ruleSelection, getResourceTree().getModule() );
      }
      catch( ScmAdapterException e )
      {
        MessageDisplay.displayError( e.getMessage() );
      }
      return;
    }
    _resourceTreePanel.repaint();
    selectTreeRule( ruleSelection );
    ((RuleTreeModel)_tree.getModel()).nodeChanged( ruleSelection );
  }

  /**
   * Flips the active flag first, then activateRule records the change and opens the rule for edit
   * if needed.
   */
  public void activateRuleDirectly( RuleTreeNode rule )
  {
    if( rule instanceof RuleNode )
    {
      RuleNode ruleNode = (RuleNode)rule;
      ruleNode.setActive( !ruleNode.isActive() );
      activateRule( ruleNode );
    }
  }

  /**
   * Records an activation change already made on after. wasDirty is captured so that, when the
   * user declines to edit or the edit fails, the disabled flag is flipped back and the dirty flag
   * restored. Those paths return inside the try, so finally still closes the atom but the repaint
   * below is skipped. It is also called when the tree cell editor stops editing.
   */
  public void activateRule( final RuleNode after )
  {
    try
    {
      boolean wasDirty = getUndoManager().isDirty();
      getUndoManager().getRuleTreeUndoManager().beginUndoAtom(
        StudioDisplayKeys.instance().resolve( "RuleSetView.Rule_Activation" ) );
      ActivateRuleUndoItem undoItem = new ActivateRuleUndoItem( this, after );
      StateEdit transaction =
        new StateEdit( undoItem,
                       StudioDisplayKeys.instance().resolve( "RuleSetView._Activation" ) );
      if( !after.isEditable( _resourceTree.getModule() ) )
      {
        if( promptForEdit( StudioDisplayKeys.instance().resolve( "RuleSetView.Rule__" ) +
                           after.getRuleName() ) )
        {
          if( editRule( after ) )
          {
            try
            {
              // Commits without reading any editor (false), since the rule's panel need not be the
              // one showing.
              commitChanges( after, false );
              selectTreeRule( after );
              GosuEditor.postTaskInParserThread(
                new Runnable()
                {
                  public void run()
                  {
                    TypeSystem.refresh();
                    TypeSystem.notifyOfTypeCreation( after.getQualifiedClassName() );
                  }
                } );
            }
            catch( IOException e )
            {
              throw new RuntimeException( e );
            }
            catch( ScmAdapterException e )
            {
              MessageDisplay.displayError( e.getMessage() );
            }
          }
          else
          {
            after.setRuleDisabled( !after.isRuleDisabled() );
            getUndoManager().setDirty( wasDirty );
            return;
          }
        }
        else
        {
          after.setRuleDisabled( !after.isRuleDisabled() );
          getUndoManager().setDirty( wasDirty );
          return;
        }
      }
      transaction.end();
      getUndoManager().getRuleTreeUndoManager().addEdit( transaction );
    }
    finally
    {
      getUndoManager().getRuleTreeUndoManager().endUndoAtom();
    }

    // Repaints only the rule's row bounds, which is where its active state is drawn.
    RuleTreeModel model = (RuleTreeModel)_tree.getModel();
    TreeNode[] rulePath = model.getPathToRoot( after );
    TreePath path = new TreePath( rulePath );
    Rectangle rcRule = _tree.getPathBounds( path );
    _tree.repaint( rcRule );
  }

  /**
   * Flips the disabled flag only after editRule succeeds, then reselects the rule and fires
   * nodeChanged so the row is redrawn.
   */
  void activateRuleSilent( RuleTreeNode ruleSelection )
  {
    if( !editRule( ruleSelection ) )
    {
      return;
    }
    ruleSelection.setRuleDisabled( !ruleSelection.isRuleDisabled() );
    selectTreeRule( ruleSelection );
    ((RuleTreeModel)_tree.getModel()).nodeChanged( ruleSelection );
  }

  public ContextSensitiveRuleSetUndoManager getUndoManager()
  {
    return _undoMgr;
  }

  /**
   * Both steps must succeed: first the resource tree's SCM edit, then the node's own edit, which
   * may ask through COPY_ON_EDIT_PROMPT. An SCM exception is shown and gives false.
   */
  private boolean editRule( RuleTreeNode ruleSelection )
  {
    try
    {
      if( !getResourceTree().getScmActions().edit() )
      {
        return false;
      }
      return ruleSelection.edit( COPY_ON_EDIT_PROMPT, _resourceTree.getModule() );
    }
    catch( ScmAdapterException sae )
    {
      MessageDisplay.displayError( sae.getMessage() );
    }
    return false;
  }

  JTree getTree()
  {
    return _tree;
  }

  /**
   * Shows the shared context-menu instance at tree coordinates; a click on no node shows nothing.
   */
  void displayContextMenu( RuleTreeNode ruleTree, int iXPos, int iYPos )
  {
    if( ruleTree == null )
    {
      return;
    }

    JPopupMenu contextMenu = RuleTreeContextMenu.instance().getContextMenu();
    contextMenu.show( _tree, iXPos, iYPos );
  }

  /**
   * Builds the widgets only. The tree model stays null and the editor container hidden until
   * editRuleSet installs the model. When cell editing stops, the editor's value goes to
   * activateRule, so every committed cell edit is recorded as an activation change. The first
   * panel is created for the null key, the rule set root.
   */
  private void configUi()
  {
    _ruleSetDescription = new RuleSetDescriptionPanel();

    _tree = new JDragTree();
    _tree.setModel( null );
    _tree.setRowHeight( 18 );
    _tree.setBackground( DesktopColor.window() );
    _tree.addTreeNodeDroppedListener( new RuleTreeDropHandler( this ) );
    _tree.setCellRenderer( new RuleTreeNodeCellRenderer() );
    _tree.setEditable( true );

    _treeCellEditor = new RuleTreeNodeCellEditor();
    _treeCellEditor.addCellEditorListener(
      new CellEditorListener()
      {
        public void editingStopped( ChangeEvent e )
        {
          activateRule( (RuleNode)_treeCellEditor.getCellEditorValue() );
        }

        public void editingCanceled( ChangeEvent e )
        {
        }
      }
    );
    _tree.setCellEditor( _treeCellEditor );

    _tree.addMouseListener( new RuleTreeMouseListener( this ) );
    _tree.addTreeSelectionListener( new RuleTreeSelectionHandler( this ) );
    _tree.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
    JScrollPane treeScrollPane = new JScrollPane( _tree );
    treeScrollPane.setFocusable( false );
    treeScrollPane.setBorder( null );
    _newRules = new ArrayList<>();
    _resourceTreePanel = new TabPane( 7 );
    _resourceTreePanel.addTab(
      "RuleSetView.Rules",
      StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/ruleset.png" ),
      treeScrollPane );
    JPanel leftPanel = new JPanel( new BorderLayout() );
    leftPanel.add( _resourceTreePanel );

    _ruleEditorPanel = createRuleEditorPanel( null );

    _editorContainer = new JPanel( new BorderLayout() );
    _editorContainer.setVisible( false );
    _editorContainer.setBorder( null );
    _editorContainer.add( _ruleEditorPanel, BorderLayout.CENTER );
    _rulePanel = new TabPane( 21 );
    _rulePanel.addTab( "",
                       StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileRule.png" ),
                       _editorContainer );

    _ruleSplitPane = new CollapsibleSplitPane( 0, leftPanel, _rulePanel );
    _ruleSplitPane.setTextured( false );
    _ruleSplitPane.setPosition( 35 );
  }

  /**
   * Creates a panel with that rule's source undo manager on the first request and caches it; the
   * null key stands for the rule set root.
   */
  private RuleEditorPanel createRuleEditorPanel( RuleNode ruleTree )
  {
    RuleEditorPanel ruleEditorPanel = _ruleEditorsByRuleTree.get( ruleTree );
    if( ruleEditorPanel == null )
    {
      ruleEditorPanel = new RuleEditorPanel( this, ruleTree,
                                             _undoMgr.getRuleSourceUndoManager( ruleTree ) );
      _ruleEditorsByRuleTree.put( ruleTree, ruleEditorPanel );
    }
    return ruleEditorPanel;
  }

  /**
   * Installs a new RuleTreeModel on the current root and selects row 0, the root. The description
   * is rendered via invokeLater, after that selection exists, since setRuleSetDescription does
   * nothing unless the root is selected. The editor cache is cleared because its keys belong to
   * the old node objects. The wait cursor is always reset in finally.
   */
  private void editRuleSet()
  {
    StudioUtilities.showWaitCursor( true, this );
    try
    {
      EventQueue.invokeLater( new Runnable()
      {
        public void run()
        {
          setRuleSetDescription();
        }
      } );
      _ruleEditorsByRuleTree.clear();
      ((IEditableLabel)_resourceTreePanel.getSelectedTab().getLabel()).setDisplayName( _ruleSetNode.getRuleName() );
      _editorContainer.setVisible( true );
      _tree.setModel( new RuleTreeModel( _ruleSetNode ) );
      _tree.setSelectionRow( 0 );
      _tree.revalidate();
      add( _ruleSplitPane, BorderLayout.CENTER );
      _shell.getContainer().revalidate();
      _ruleSplitPane.repaint();
    }
    finally
    {
      StudioUtilities.showWaitCursor( false, this );
    }
  }

  /**
   * Does nothing unless the root is selected. Otherwise the HTML description template is run
   * through Gosu with the symbol "RuleNode" bound to the root, and the output becomes the
   * description text. The template reader is closed in finally, and any failure, including errors,
   * is rethrown as a RuntimeException.
   */
  void setRuleSetDescription()
  {
    RuleTreeNode selection = getSelectedRule();
    if( !(selection instanceof RuleSetNode) )
    {
      return;
    }
    try
    {
      StandardSymbolTable symTable = new StandardSymbolTable( true );
      symTable.putSymbol( GosuShop.createSymbol( "RuleNode", TypeSystem.get( RuleSetNode.class ), selection ) );
      Reader template = StreamUtil.getInputStreamReader( getClass().getResourceAsStream( "/com/elnovio/studio/resources/RuleSetDescription.html" ) );
      StringWriter sw = new StringWriter( 80 );
      try
      {
        GosuShop.generateTemplate( template, sw, symTable );
      }
      finally
      {
        template.close();
      }
      _ruleSetDescription.setText( sw.toString() );
    }
    catch( Throwable e )
    {
      throw new RuntimeException( e );
    }
  }

  RuleSetDescriptionPanel getRuleSetDescription()
  {
    return _ruleSetDescription;
  }

  /**
   * Null until editRuleSet has installed a model.
   */
  public RuleSetNode getRoot()
  {
    if( _tree.getModel() == null )
    {
      return null;
    }
    return ((RuleSetNode)_tree.getModel().getRoot());
  }

  List getNewRulesList()
  {
    return _newRules;
  }

  public RuleEditor getRuleEditor()
  {
    return _ruleEditorPanel.getRuleEditor();
  }

  /**
   * Not supported by this view; always throws.
   */
  public IView editTreeResource( IResourceTree resourceTreeRoot )
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Only the first parameter is used: a RuleNode is selected directly, and a String is resolved as
   * a rule type. Other types throw; null or empty arrays do nothing.
   */
  public void automate( Object... params )
  {
    if( params != null && params.length > 0 )
    {
      if( params[0] instanceof RuleNode )
      {
        selectTreeRule( (RuleNode)params[0] );
      }
      else if( params[0] instanceof String )
      {
        selectTreeRule( (String)params[0] );
      }
      else
      {
        throw new IllegalArgumentException( params[0] + " is not a supported argument for automation" );
      }
    }
  }

  /**
   * Run after a reload: clears _newRules, drops all undo history and marks the view clean.
   */
  private void resetRuleSetState()
  {
    _newRules.clear();
    _undoMgr.discardAllEdits();
    getUndoManager().setDirty( false );
  }

  /**
   * With nothing to copy the clipboard is left unchanged; any failure goes to the frame's
   * uncaught-exception handler.
   */
  private void clipCopyNow( Clipboard clipboard )
  {
    try
    {
      Transferable contents = getClipCopyContents();
      if( contents == null )
      {
        return;
      }
      clipboard.setContents( contents, this );
    }
    catch( Exception e )
    {
      StudioFrame.handleUncaughtException( e );
    }
  }

  /**
   * A tree copy clones the selected non-root rule and clears the clone's parent before serializing
   * it to Base64 text. A pasted rule therefore arrives without a parent, and clipPasteNow attaches
   * it. From an editor section, only non-empty selected text is copied.
   */
  private Transferable getClipCopyContents()
  {
    Transferable contents = null;
    if( _tree.isFocusOwner() )
    {
      RuleTreeNode ruleSelection = getSelectedRule();
      if( ruleSelection != null && ruleSelection.getParent() != null )
      {
        Object ruleCopy = CloneUtil.clone( ruleSelection );
        ((RuleNode)ruleCopy).setParent( null );
        contents = new StringSelection( CloneUtil.serializeAsBase64String( (RuleNode)ruleCopy ) );
      }
    }
    else
    {
      IEditorProvider activeEditor = getActiveEditor();
      if( activeEditor != null )
      {
        IScriptEditor editor = activeEditor.getFocused();
        if( editor != null )
        {
          String strSelection = editor.getEditor().getSelectedText();
          if( strSelection != null && strSelection.length() > 0 )
          {
            contents = new StringSelection( strSelection );
          }
        }
      }
    }
    return contents;
  }

  /**
   * Nothing happens for an empty clipboard, for non-string contents, or for a tree paste with no
   * selection. Text pasted into an editor replaces its selection, and a failure there is rethrown
   * unchecked.
   */
  private void clipPasteNow( Clipboard clipboard, boolean treePaste )
  {
    Transferable t = clipboard.getContents( this );
    if( t == null )
    {
      return;
    }
    if( treePaste && t.isDataFlavorSupported( DataFlavor.stringFlavor ) )
    {
      RuleTreeNode ruleSelection = getSelectedRule();
      if( ruleSelection != null )
      {
        try
        {
          String strSerRuleTree = (String)t.getTransferData( DataFlavor.stringFlavor );
          // Only a rule tree, as getClipCopyContents writes it, is read from the clipboard text: the
          // rules and the lists (arrays of Object) of their children.
          RuleNode pastedRule = (RuleNode)CloneUtil.deserializeFromBase64String( strSerRuleTree, ObjectInputFilter.Config.createFilter(
            RuleNode.class.getName() + ";" + RuleTreeNode.class.getName() + ";java.util.ArrayList;java.lang.Object;!*" ) );
          if( pastedRule != null )
          {
            // The deserialized rule gets the target's controller, and every rule in it gets the
            // target's rule type, before it is inserted.
            pastedRule.setController( ruleSelection.getController() );
            propagateRuleSetType( pastedRule, ruleSelection );
            RuleTreeNode parent = ruleSelection.getParent();
            int iIndex;
            // Pasting on the root inserts as its first child. Otherwise the rule goes right after
            // the selection, e.g. a selection at index 2 puts it at 3.
            if( parent == null )
            {
              parent = ruleSelection;
              iIndex = 0;
            }
            else
            {
              iIndex = parent.getIndex( ruleSelection ) + 1;
            }
            AddRemoveRuleUndoItem undoItem = new AddRemoveRuleUndoItem( this, pastedRule, iIndex, false,
                                                                        ruleSelection.getQualifiedClassName() );
            StateEdit transaction =
              new StateEdit( undoItem,
                             StudioDisplayKeys.instance().resolve( "RuleSetView._Add_Rule" ) );
            insertTreeSilent( pastedRule, parent, iIndex, false );
            transaction.end();
            getUndoManager().getRuleTreeUndoManager().addEdit( transaction );
          }
        }
        catch( Exception e )
        {
          int i = 0;
          StudioFrame.handleUncaughtException( e );
        }
      }

    }
    else if( t.isDataFlavorSupported( DataFlavor.stringFlavor ) )
    {
      IEditorProvider activeEditor = getActiveEditor();
      if( activeEditor != null )
      {
        IScriptEditor editor = activeEditor.getFocused();
        if( editor != null )
        {
          try
          {
            String strContents = (String)t.getTransferData( DataFlavor.stringFlavor );
            editor.getEditor().replaceSelection( strContents );
          }
          catch( Exception e )
          {
            throw new RuntimeException( e );
          }
        }
      }
    }
  }

  /**
   * Depth-first over the subtree, giving every node ruleRoot's rule type.
   */
  private void propagateRuleSetType( RuleNode ruleTree, RuleTreeNode ruleRoot )
  {
    ruleTree.setRuleType( ruleRoot.getRuleType() );
    for( int i = 0; i < ruleTree.getChildCount(); i++ )
    {
      propagateRuleSetType( ruleTree.getChildAt( i ), ruleRoot );
    }
  }

  /**
   * The permanent focus owner is saved only if focus was inside this view. On activation it is
   * restored while it is still showing; otherwise the tree takes focus.
   */
  private void manageFocusInView( boolean bActivate )
  {
    if( !bActivate ) // When deactivating, save focusOwner to restore on activation
    {
      _saveFocusOwner = StudioUtilities.containsFocus( this )
                        ? KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner()
                        : null;
    }
    else // activating
    {
      // Restore focus to owner saved
      if( _saveFocusOwner != null && _saveFocusOwner.isShowing() )
      {
        _saveFocusOwner.requestFocusInWindow();
      }
      else // Focus on the tree if no saved focus
      {
        _tree.requestFocusInWindow();
      }
    }
  }

  /**
   * The rules menu is added as a transient menu, contributed while this view is active.
   */
  private void addTransientUi()
  {
    _shell.getDecorator().addTransientMenus( null, new JMenu[]{getRulesMenu()} );
  }

  /**
   * Takes the first menu of the "_ruleSetView" menu bar from the menu resources, built once and
   * shared by all views.
   */
  private JMenu getRulesMenu()
  {
    if( g_ruleMenu == null )
    {
      MenuBarResources menuBars = ResourceBundleFactory.instance()
        .getMenuBarResources( RuleSetViewMenu.class.getName() );
      JMenuBar menuBar = menuBars.handleGetMenuBar( "_ruleSetView" );
      g_ruleMenu = menuBar.getMenu( 0 );
    }
    return g_ruleMenu;
  }

  public void lostOwnership( Clipboard clipboard, Transferable contents )
  {
  }

  /**
   * Guards edits on the selected node, not on the node being changed. No selection gives false and
   * an editable one gives true. Otherwise the user is asked whether to open it for edit, and the
   * result of editRule decides.
   */
  protected boolean acceptEdit()
  {
    RuleTreeNode selectedRootRule = getSelectedRule();
    if( selectedRootRule == null )
    {
      return false;
    }
    if( !selectedRootRule.isEditable( _resourceTree.getModule() ) )
    {
      if( promptForEdit( StudioDisplayKeys.instance().resolve( "RuleSetView.Rule__" ) +
                         selectedRootRule.getRuleName() ) )
      {
        return editRule( selectedRootRule );
      }
      return false;
    }
    return true;
  }

  /**
   * True only when the user answers YES to the HTML prompt naming the resource in bold.
   */
  private boolean promptForEdit( String strResourceName )
  {
    return MessageDisplay.displayConfirmation(
      "<html>" +
      StudioDisplayKeys.instance().resolve(
      "RuleSetView.__b__is_not_open_for_edit__Would_you_l", new String[] {"<b>" + strResourceName + "</b>"} ),
      JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
  }

  /**
   * Each call wraps a new automator for this view in a SafeAutomatorProxy.
   */
  public IRuleSetViewAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IRuleSetViewAutomator.class, new RuleSetViewAutomator( this ) );
  }

  /**
   * Compares the focused section with the entrance (criteria) section of a freshly built
   * ActiveEditor.
   */
  boolean isConditionsEditorFocused()
  {
    return getActiveEditor().getFocused() == getActiveEditor().getEntranceEditor();
  }

  boolean isActionsEditorFocused()
  {
    return getActiveEditor().getFocused() == getActiveEditor().getMainEditor();
  }

  public void selectInCurrentRule( int iOffset, int iLength )
  {
    String source = getSelectedRule().getSource();
    int conditionOffset = source.indexOf( "/*start00rule*/" ) +
                          "/*start00rule*/".length();
    int actionOffset = source.indexOf( "/*start00rule*/", conditionOffset ) +
                       "/*start00rule*/".length();
    if( getLocation() != null )
    {
      JTextComponent editor;
      int offset;
      if( iOffset >= actionOffset )
      {
        editor = getActiveEditor().getMainEditor().getEditor();
        offset = actionOffset;
      }
      else
      {
        editor = getActiveEditor().getFirstEditor().getEditor();
        offset = conditionOffset;
      }
      editor.requestFocus();
      if( offset > 0 )
      {
        editor.select( iOffset - offset, iOffset - offset + iLength );
      }
    }
  }

  /**
   * Tests the selection path directly, so it needs a current selection.
   */
  boolean isSelectedRuleNodeExpanded()
  {
    return _tree.isExpanded( _tree.getSelectionPath() );
  }

  public IParseTree getStatementAtLineInActionEditor( int iLine )
  {
    String source = getSelectedRule().getSource();
    int conditionOffset = source.indexOf( "/*start00rule*/" ) +
                          "/*start00rule*/".length();
    int actionOffset = source.indexOf( "/*start00rule*/", conditionOffset ) +
                       "/*start00rule*/".length();
    int lineOffset = StringUtils.countMatches( source.substring( 0, actionOffset ), "\n" );
    return _ruleEditorPanel.getRuleEditor().getActionsSection()
      .getStatementAtLine( iLine - lineOffset );
  }

}
