/*
 * Edits a tree of display keys in a Swing view: a filterable tree with an add/remove toolbar sits
 * above an editor panel in a vertical split. Selecting a tree node replaces the editor with a
 * DisplayKeyView for that key's model. Add and remove change the shared RootDisplayKeyModel and
 * record undoable edits in an AtomicUndoManager, whose listener sets the dirty flag that
 * commitChanges clears after saving through DisplayKeyController. refresh reloads the model for
 * the same module and rebuilds the whole UI, then restores expansion, filter text, selection and
 * editor focus by matching display names and type names. Automation, search and find-usages all
 * work through selecting a key by its type name.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.util.INonStateEdit;
import com.elnovio.pl.system.util.UndoChangeEvent;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.shell.AbstractView;
import com.elnovio.studio.api.shell.ILocalSearchable;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.displaykey.DisplayKeyController;
import com.elnovio.studio.shell.displaykey.RootDisplayKeyResourceTree;
import com.elnovio.studio.shell.displaykey.model.DisplayKeyModel;
import com.elnovio.studio.shell.displaykey.model.RootDisplayKeyModel;
import com.elnovio.studio.splitpane.SplitPane;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.studio.util.actions.UpdateNotifier;
import com.elnovio.studio.util.tree.FilterableJTree;
import com.elnovio.util.SearchLocation;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.tidb.IFeatureInfoRecord;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class DisplayKeysView extends AbstractView implements TreeSelectionListener, IAutomatable {
  private JComponent _view;
  private AtomicUndoManager _undoMgr;
  private RootDisplayKeyModel _model;
  private Action _addAction;
  private Action _removeAction;
  private Action _copyGosuReferenceAction;
  private Action _findUsagesAction;
  private JPanel _editorUI;
  /**
   * Set to true by the undo-manager listener for each edit that is not an INonStateEdit; reset
   * only by commitChanges after a successful save or by setDirty.
   */
  private boolean _dirty;
  private FilterableJTree _displayKeyTree;
  private DisplayKeyTreeNode _rootNode;
  /**
   * Replaced on each tree selection whose model has a root, and set to null by
   * BaseChildChangeEdit.remove when its own model is taken out of the tree.
   */
  private DisplayKeyView _currentDisplayView;
  /**
   * Only stored and returned by this class; nothing here reads it for layout or editing.
   */
  private String _displayViewModeSelection;
  private JPopupMenu _treePopupMenu;
  /**
   * Assigned after initUI in the constructor, so getResourceTree returns null while the UI is
   * being built.
   */
  private IResourceTree _resourceTree;

  public DisplayKeysView( RootDisplayKeyModel displayKeyBundleModel, IResourceTree resourceTree ) {
    _undoMgr = new AtomicUndoManager();
    // The event is cast to UndoChangeEvent, so this listener relies on the manager firing that
    // type; edits marked INonStateEdit, such as DisplayKeyTreeChangedEdit, and null edits leave
    // the dirty flag alone.
    _undoMgr.addChangeListener( new ChangeListener() {
      @Override
      public void stateChanged( ChangeEvent e ) {
        UndoChangeEvent undoEvent = (UndoChangeEvent)e;
        if( undoEvent.getEdit() != null && !(undoEvent.getEdit() instanceof INonStateEdit) ) {
          _dirty = true;
        }
      }
    } );
    _model = displayKeyBundleModel;
    // initActions must come before initUI, because createUI builds the toolbar buttons and popup
    // menu items from the action fields and would get nulls otherwise.
    initActions();
    initUI();
    _resourceTree = resourceTree;
  }

  @Override
  public IResourceTree getResourceTree() {
    return _resourceTree;
  }


  private void initActions() {
    _addAction = new AddAction();
    _removeAction = new RemoveAction();
    _copyGosuReferenceAction = new CopyGosuReferenceAction();
    _findUsagesAction = new FindUsagesAction();
  }

  private void initUI() {
    SplitPane mainSplitPane = createUI();
    _view = new JPanel();
    _view.setLayout( new BorderLayout() );
    _view.add( mainSplitPane, BorderLayout.CENTER );
    _view.setBorder( null );
  }

  /**
   * Called once from initUI and again from every refresh; each call creates a new tree, root node,
   * popup menu and editor panel and overwrites the fields that hold them.
   */
  private SplitPane createUI() {
    JPanel treePanel = new JPanel( new BorderLayout() );
    JPanel widgetsPanel = new JPanel( new BorderLayout() );
    widgetsPanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 0, 4 ) );
    XPToolBarButton add = new XPToolBarButton( _addAction );
    XPToolBarButton remove = new XPToolBarButton( _removeAction );
      // The remove button and its menu item are registered with the shared UpdateNotifier;
      // RemoveAction overrides isEnabled so that its state depends on the current selection and
      // module.
      UpdateNotifier.instance().addActionComponent( remove );

    ToolBar toolbar = new ToolBar();
    toolbar.add( add );
    toolbar.addSeparator();
    toolbar.add( remove );
    widgetsPanel.add( toolbar, BorderLayout.SOUTH );


    treePanel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get() ) );
    _treePopupMenu = new JPopupMenu();
    _treePopupMenu.add( new JMenuItem( _addAction ) );
    JMenuItem removeMenuItem = new JMenuItem( _removeAction );
    _treePopupMenu.add( removeMenuItem );
    UpdateNotifier.instance().addActionComponent( removeMenuItem );
    _treePopupMenu.add( new JMenuItem( _copyGosuReferenceAction ) );
    JMenuItem menuItem = new JMenuItem( _findUsagesAction );
    // The key stroke is set on the menu item, so it appears as the item's accelerator.
    menuItem.setAccelerator( KeyStroke.getKeyStroke( "alt F7" ) );
    _treePopupMenu.add( menuItem );
    // The tree's own filter hook is routed to filterTree, which pushes the text down to the root
    // node.
    _displayKeyTree = new FilterableJTree() {
      @Override
      protected void filterTree( String filter ) {
        DisplayKeysView.this.filterTree( filter );
      }
    };

    // The root node wraps the whole model and is hidden, so the first level of keys shows as
    // top-level rows with expand handles.
    _rootNode = new DisplayKeyTreeNode( null, _model, _displayKeyTree );
    _displayKeyTree.setModel( new DefaultTreeModel( _rootNode ) );
    _displayKeyTree.setShowsRootHandles( true );
    _displayKeyTree.setRootVisible( false );
    _displayKeyTree.setCellRenderer( new DisplayKeyTreeCellRenderer() );
    _displayKeyTree.setExpandsSelectedPaths( true );
    JScrollPane scrollPane = new JScrollPane( _displayKeyTree );
    scrollPane.setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, DesktopProperties.CONTROL_SHADOW.get() ) );

    _displayKeyTree.addMouseListener(
      new MouseAdapter() {
        public void mousePressed( MouseEvent mouseEvent ) {
          checkForPopup( mouseEvent );
        }

        public void mouseReleased( MouseEvent mouseEvent ) {
          checkForPopup( mouseEvent );
        }

        // Both press and release are checked because the Swing popup trigger fires on either,
        // depending on the platform. The row nearest the pointer is selected first so that the
        // menu actions act on it, and find-usages is re-enabled or disabled for that new
        // selection.
        private void checkForPopup( MouseEvent mouseEvent ) {
          if( mouseEvent.isPopupTrigger() ) {
            TreePath closestPathForLocation = _displayKeyTree.getClosestPathForLocation( mouseEvent.getPoint().x, mouseEvent.getPoint().y );
            _displayKeyTree.setSelectionPath( closestPathForLocation );
            _treePopupMenu.show( _displayKeyTree, mouseEvent.getPoint().x, mouseEvent.getPoint().y );
            _findUsagesAction.setEnabled( canFindUsagesOnSelection() );
          }
        }
      }
    );

    _displayKeyTree.addTreeSelectionListener( this );

    JTextField filterField = _displayKeyTree.getFilterField();
    filterField.setColumns( 20 );

    JPanel filterBar = new JPanel( new BorderLayout() );
    filterBar.add( new JLabel( StudioDisplayKeys.instance().resolve( "DisplayKeysView.Filter_" ) ), BorderLayout.WEST );
    filterBar.add( filterField, BorderLayout.CENTER );
    widgetsPanel.add( filterBar, BorderLayout.NORTH );
    treePanel.add( widgetsPanel, BorderLayout.NORTH );
    treePanel.add( scrollPane, BorderLayout.CENTER );
    _editorUI = new JPanel( new BorderLayout() );

    final SplitPane mainSplitPane = new SplitPane( JSplitPane.VERTICAL_SPLIT, treePanel, _editorUI );

    // The divider position is read from project properties and written back on each action event
    // from the split pane, so it survives a refresh and later sessions.
    mainSplitPane.setPosition( ProjectProperties.getInstance().getDisplayKeysViewSplitSize() );
    mainSplitPane.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        ProjectProperties.getInstance().setDisplayKeysViewSplitSize( mainSplitPane.getPosition() );
      }
    } );
    return mainSplitPane;
  }

  /**
   * The first parameter must be a display key type name as a String, or the cast throws; any
   * further parameters are ignored, and an empty array does nothing.
   */
  public void automate( Object... params ) {
    if( params.length > 0 ) {
      String displayKeyTypeName = (String)params[0];
      selectDisplayKeyByTypeName( displayKeyTypeName );
    }
  }

  @Override
  public void selectFeature(IFeatureInfoRecord feature, boolean select) {
    // The owning feature name is lower-cased and split on underscores, and the feature's own name
    // is appended. For an owning name "a_b" and feature "c" this gives ["a","b","c"]. Element 0
    // stands for the hidden root and is never compared; "b" is matched case-insensitively against
    // the root's children, then "c" against b's children.
    final String[] displayKeyParentPath = feature.getOwningFeatureInfoID().getFeatureName().toLowerCase().split( "_" );
    final String displayKeyName = feature.getFeatureInfoID().getFeatureName().toLowerCase();
    final Object[] displayKeyPath = ArrayUtils.add( displayKeyParentPath, displayKeyName );
    final Object[] treePath = new Object[displayKeyPath.length];
    Object curr = _displayKeyTree.getModel().getRoot();
    treePath[0] = curr;
    for (int i = 1; i < displayKeyPath.length; i++) {
      final String pathElt = (String) displayKeyPath[i];
      boolean found = false;
      final int childCount = _displayKeyTree.getModel().getChildCount(curr);
      for (int j = 0; j < childCount; j++) {
        final Object child = _displayKeyTree.getModel().getChild(curr, j);
        if (pathElt.equalsIgnoreCase(((DisplayKeyTreeNode) child).getDisplayName())) {
          curr = child;
          found = true;
          break;
        }
      }
      // When any segment has no matching child, the method returns and the current selection is
      // kept.
      if (!found) {
        return;
      }
      treePath[i] = curr;
    }
    _displayKeyTree.setSelectionPath(new TreePath(treePath));
  }

  /**
   * Converts the type name into path segments with DisplayKeyModel.typeNameToPath and finds the
   * matching nodes; when findTreePath returns null, nothing is selected. makeVisible expands every
   * ancestor of the selected row.
   */
  void selectDisplayKeyByTypeName( String displayKeyTypeName ) {
    List<String> path = DisplayKeyModel.typeNameToPath( displayKeyTypeName );
    List<DisplayKeyTreeNode> list = _rootNode.findTreePath( path );

    if( list != null ) {
      TreePath treePath = new TreePath( list.toArray() );
      _displayKeyTree.setSelectionPath( treePath );
      _displayKeyTree.makeVisible( treePath );
    }
  }

  public void removeSelectedDisplayKey() {
    // The edit check is skipped when there is no display, no shell instance, or the model is
    // already editable for its module; otherwise checkForEdit must return true or the removal
    // stops here.
    if( !(GraphicsEnvironment.isHeadless() ||
          IShell.GET.instance() == null ||
          DisplayKeyController.instance().isEditable( _model, _model.getModule() )) ) {
      if( !DisplayKeyController.instance().checkForEdit( _model ) ) {
        return;
      }
    }
    TreePath selectionPath = _displayKeyTree.getSelectionPath();
    if( selectionPath != null ) {
      DisplayKeyTreeNode keyToRemove = (DisplayKeyTreeNode)selectionPath.getLastPathComponent();
      DisplayKeyTreeNode parentTree = keyToRemove.getParent();
      // The child's index is taken before removal so the neighbour that moves into its place can
      // be selected afterwards.
      int index = parentTree.getIndex( keyToRemove );
      DisplayKeyModel model = keyToRemove.getModel();
      // The edit is built before removeChild, while the model still reports its parent;
      // BaseChildChangeEdit stores that parent so that undo can re-add the key to it.
      _undoMgr.addEdit( new DisplayKeyRemovedEdit( model ) );
      DisplayKeyModel parent = model.getParent();
      parent.removeChild( model );
      // The count is read after removal. Given children [a, b, c], removing c (index 2) leaves 2,
      // and 2 <= 2 selects the last child b; removing a (index 0) selects b, now at index 0;
      // removing an only child selects the parent.
      int childCount = parentTree.getChildCount();
      if( childCount == 0 ) {
        _displayKeyTree.setSelectionPath( new TreePath( parentTree.getTreePath().toArray() ) );
      }
      else if( childCount <= index ) {
        _displayKeyTree.setSelectionPath( new TreePath( ((DisplayKeyTreeNode)parentTree.getChildAt( childCount - 1 )).getTreePath().toArray() ) );
      }
      else {
        _displayKeyTree.setSelectionPath( new TreePath( ((DisplayKeyTreeNode)parentTree.getChildAt( index )).getTreePath().toArray() ) );
      }
    }
  }

  /**
   * With nothing selected, the creator gets an empty root path; otherwise it gets the full path of
   * the selected key. A null result, for example from a cancelled dialog, records no edit, but the
   * SCM status cache for the resource tree is cleared in both cases.
   */
  private void addDisplayKey() {
    String rootSelection = "";
    TreePath selectionPath = _displayKeyTree.getSelectionPath();
    if( selectionPath != null ) {
      DisplayKeyTreeNode parent = (DisplayKeyTreeNode)selectionPath.getLastPathComponent();
      rootSelection = parent.getModel().getFullPath();
    }
    DisplayKeyModel model = DisplayKeyCreator.instance().createDisplayKeyFromUI( this, _model, rootSelection );
    ScmStatusMonitor.instance().removeFromCache( _resourceTree );

    if( model != null ) {
      _undoMgr.addEdit( new DisplayKeyAddedEdit( model ) );
      selectDisplayKeyByTypeName( model.getTypeName() );
    }
  }

  /**
   * True only for a selected key whose model has values; getSelectedModel returns null when there
   * is no tree yet or no selection.
   */
  public boolean canFindUsagesOnSelection() {
    DisplayKeyModel selectedModel = getSelectedModel();
    return selectedModel != null && selectedModel.hasValues();
  }

  private DisplayKeyModel getSelectedModel() {
    if( _displayKeyTree == null ) {
      return null;
    }
    TreePath selectionPath = _displayKeyTree.getSelectionPath();
    if( selectionPath != null ) {
      return ((DisplayKeyTreeNode)selectionPath.getLastPathComponent()).getModel();
    }
    return null;
  }

  /**
   * Pending edits are saved first so the search sees the current keys. An IOException is passed to
   * the frame's uncaught-exception handler and the search still runs; an empty or null feature
   * list starts no search.
   */
  public void findUsages() {
    if( canFindUsagesOnSelection() ) {
      try {
        commitChanges();
      } catch( IOException e ) {
        StudioFrame.handleUncaughtException( e );
      }
      List<IFeatureInfo> featureInfos = DisplayKeysViewUtil.findFeatureInfos( getSelectedModel().getTypeName() );
      if (featureInfos != null && !featureInfos.isEmpty()) {
        StudioFrame.instance().findUsagesNow(featureInfos);
      }
    }
  }

  /**
   * The edit is constructed while the model still holds the previous value for the locale. The
   * model then takes the new value, and its module is set to the root model's module before the
   * edit is recorded.
   */
  public void updateDisplayKeyValue( DisplayKeyModel model, String locale, String value ) {
    DisplayKeyValueEdit edit = new DisplayKeyValueEdit( model, locale, value, getResourceTree().getModule() );
    model.setValueForLocale( locale, value, getResourceTree().getModule() );
    model.setModule( _rootNode.getModel().getModule() );
    _undoMgr.addEdit( edit );
  }

  public boolean isDirty() {
    return _dirty;
  }

  protected JComponent generateMainPanel() {
    return _view;
  }

  public AtomicUndoManager getUndoManager() {
    return _undoMgr;
  }

  protected void edit() {
  }

  protected void setupPromptFilter() {
  }

  /**
   * Values still held in the open editor are flushed to the model before saving. The dirty flag is
   * cleared only if save returns normally; an ScmAdapterException is rethrown unchecked, and an
   * IOException propagates as declared.
   */
  public void commitChanges() throws IOException {
    if( _currentDisplayView != null ) {
      _currentDisplayView.ensureAllValuesSavedToModel();
    }
    try {
      DisplayKeyController.instance().save( _model );
      _dirty = false;
    } catch( ScmAdapterException e ) {
      throw new RuntimeException( e );
    }
  }

  public void dispose() {
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve( "DisplayKeysView.Display_Keys" );
  }

  @Override
  public Icon getIcon( int iTypeFlags ) {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/DisplayKeys.png" );
  }

  /**
   * The editor panel is emptied on every selection event, and a new DisplayKeyView is built only
   * when the node's model has a non-null root; revalidate then lays the panel out again.
   */
  public void valueChanged( TreeSelectionEvent e ) {
    TreePath treePath = e.getPath();
    DisplayKeyTreeNode node = (DisplayKeyTreeNode)treePath.getLastPathComponent();
    _editorUI.removeAll();
    if( node.getModel().getRoot() != null ) {
      _currentDisplayView = new DisplayKeyView( node.getModel(), this );
      _editorUI.add( _currentDisplayView, BorderLayout.CENTER );
    }
    revalidate();
  }

  public void setDirty( boolean dirty ) {
    _dirty = dirty;
  }

  public RootDisplayKeyModel getModel() {
    return _model;
  }

  /**
   * Selecting by type name fires valueChanged, which builds the editor for that key before the
   * text is selected in it for the given locale.
   */
  public void showSearchResult( DisplayKeyModel model, String locale, SearchLocation searchResult ) {
    selectDisplayKeyByTypeName( model.getTypeName() );
    if( _currentDisplayView != null ) {
      _currentDisplayView.selectText( locale, searchResult );
    }
  }

  public void resetFilter() {
    _displayKeyTree.resetFilter();
  }

  /**
   * Reads whichever component currently holds keyboard focus, inside this view or not; a non-text
   * owner gives an empty string, while a text component with no selection gives null.
   */
  public String getSelectedText() {
    Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    if( focusOwner instanceof JTextComponent ) {
      JTextComponent textComponent = (JTextComponent)focusOwner;
      return textComponent.getSelectedText();
    }
    return "";
  }

  @Override
  public IAutomator getAutomator() {
    // Each call wraps a new automator in a SafeAutomatorProxy typed to IDisplayKeysViewAutomator.
    return SafeAutomatorProxy.get( IDisplayKeysViewAutomator.class, new DisplayKeysViewAutomator() );
  }

  private class DisplayKeysViewAutomator implements IDisplayKeysViewAutomator {

    @Override
    public void createDisplayKey( String keyName, String value ) {
      // Creates the key directly in the model without recording an undo edit or changing the tree
      // selection.
      DisplayKeyCreator.instance().createDisplayKey( _model, keyName, value );
    }

    @Override
    public void createDisplayKeyWithDialog() {
      // Takes the same path as the Add button, including the dialog, the undo edit and the
      // selection.
      addDisplayKey();
    }

    @Override
    public String getSelectedDisplayKey() {
      TreePath selection = _displayKeyTree.getSelectionPath();
      return selection == null ? null : ((DisplayKeyTreeNode)selection.getLastPathComponent()).getDisplayName();
    }

    @Override
    public void save() throws IOException, ScmAdapterException {
      // Saves through the controller directly; unlike commitChanges, it does not flush the open
      // editor first or reset the dirty flag.
      DisplayKeyController.instance().save( _model );
    }

  }

  private class AddAction extends AbstractAction {
    public AddAction() {
      super( StudioDisplayKeys.instance().resolve( "DisplayKeysView.Add" ),
             StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/add.gif" ) );
    }

    public void actionPerformed( ActionEvent e ) {
      addDisplayKey();
    }
  }

  private class FindUsagesAction extends AbstractAction {
    public FindUsagesAction() {
      super( StudioDisplayKeys.instance().resolve( "FindUsagesSearchDialog.Find_usages" ) );
    }

    public void actionPerformed( ActionEvent e ) {
      findUsages();
    }
  }

  private class RemoveAction extends AbstractAction {
    public RemoveAction() {
      super( StudioDisplayKeys.instance().resolve( "DisplayKeysView.Remove" ),
             StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/delete.gif" ) );
    }

    public void actionPerformed( ActionEvent e ) {
      removeSelectedDisplayKey();
    }

    /**
     * Remove is offered only when a key is selected and its module equals the root model's module;
     * StringUtils.equals also counts two null modules as equal.
     */
    public boolean isEnabled() {
      DisplayKeyModel selectedModel = getSelectedModel();
      return super.isEnabled() &&
             selectedModel != null &&
             StringUtils.equals( selectedModel.getModule(), _rootNode.getModel().getModule() );
    }
  }

  /**
   * Puts the selected key's type name on the studio frame's clipboard as plain text, with this
   * action as the clipboard owner.
   */
  private class CopyGosuReferenceAction extends AbstractAction implements ClipboardOwner {
    public CopyGosuReferenceAction() {
      super( StudioDisplayKeys.instance().resolve( "DisplayKeysView.Copy_Gosu_reference___" ) );
    }

    @Override
    public void lostOwnership( Clipboard clipboard, Transferable contents ) {
      //contents no longer held
    }

    public void actionPerformed( ActionEvent e ) {
      TreePath selectionPath = _displayKeyTree.getSelectionPath();
      if( selectionPath != null ) {
        DisplayKeyTreeNode keyToRemove = (DisplayKeyTreeNode)selectionPath.getLastPathComponent();
        DisplayKeyModel model = keyToRemove.getModel();
        StudioFrame.instance().getClipboard().setContents( new StringSelection( model.getTypeName() ), this );
      }
    }
  }


  /**
   * Restores a previous or later tree selection on undo and redo; as an INonStateEdit it does not
   * set the dirty flag.
   */
  public class DisplayKeyTreeChangedEdit extends AbstractUndoableEdit implements INonStateEdit {
    private TreePath _newPath;
    private TreePath _oldPath;

    public DisplayKeyTreeChangedEdit( TreePath oldPath, TreePath path ) {
      _oldPath = oldPath;
      _newPath = path;
    }

    /**
     * super.undo runs first and throws CannotUndoException when the edit cannot be undone, so the
     * selection is left unchanged in that case.
     */
    public void undo() throws CannotUndoException {
      super.undo();
      try {
        _displayKeyTree.setSelectionPath( _oldPath );
      } finally {
      }
    }

    public void redo() throws CannotRedoException {
      super.redo();
      try {
        _displayKeyTree.setSelectionPath( _newPath );
      } finally {
      }
    }
  }

  /**
   * Shared add and remove steps for structural edits. The parent is captured at construction, so
   * add always reattaches to that parent, while remove detaches from whatever parent the model has
   * at the time.
   */
  public class BaseChildChangeEdit extends AbstractUndoableEdit {
    protected DisplayKeyModel _undoableModel;
    protected DisplayKeyModel _undoableModelParent;

    public BaseChildChangeEdit( DisplayKeyModel model ) {
      _undoableModelParent = model.getParent();
      _undoableModel = model;
    }

    protected void remove() {
      try {
        _undoableModel.getParent().removeChild( _undoableModel );
        // If the open editor shows the removed key, it is dropped and the panel cleared so that no
        // editor is left pointing at a detached model.
        if( getCurrentDisplayView() != null && getCurrentDisplayView().getModel().equals( _undoableModel ) ) {
          _currentDisplayView = null;
          _editorUI.removeAll();
          DisplayKeysView.this.revalidate();
          DisplayKeysView.this.repaint();
        }
      } finally {
      }
    }

    protected void add() {
      try {
        _undoableModelParent.addChild( _undoableModel );
        // Reselecting the re-added key fires valueChanged, which rebuilds its editor.
        selectDisplayKeyByTypeName( _undoableModel.getTypeName() );
      } finally {
      }

    }
  }

  /**
   * Undo takes out a key that was added; redo puts it back under the parent it had when it was
   * created.
   */
  public class DisplayKeyAddedEdit extends BaseChildChangeEdit {

    public DisplayKeyAddedEdit( DisplayKeyModel model ) {
      super( model );
    }

    public void undo() throws CannotUndoException {
      super.undo();
      remove();
    }

    public void redo() throws CannotRedoException {
      super.redo();
      add();
    }
  }

  /**
   * The inverse of DisplayKeyAddedEdit: undo restores the removed key under its old parent, and
   * redo removes it again.
   */
  public class DisplayKeyRemovedEdit extends BaseChildChangeEdit {

    public DisplayKeyRemovedEdit( DisplayKeyModel model ) {
      super( model );
    }


    public void undo() throws CannotUndoException {
      super.undo();
      add();
    }

    public void redo() throws CannotRedoException {
      super.redo();
      remove();
    }
  }

  /**
   * Captures filter text, selected model, expanded paths and editor focus, caret and mode before
   * the reload, because createUI replaces the tree and root node and the old nodes cannot be
   * reused.
   */
  @Override
  public void refresh() {
    String previousFilterValue = _displayKeyTree.getFilterField().getText();
    DisplayKeyModel selection = getSelectedModel();
    // getExpandedDescendants returns null when the root path is not expanded, hence the null check
    // in the loop below.
    Enumeration<TreePath> expanded = _displayKeyTree.getExpandedDescendants( new TreePath( _displayKeyTree.getModel().getRoot() ) );
    String focusedLocale = null;
    int caretPosition = 0;
    Object modeDropdownValue = null;
    if( _currentDisplayView != null ) {
      focusedLocale = _currentDisplayView.getFocusedLocale();
      caretPosition = _currentDisplayView.getCaretPosition();
      modeDropdownValue = _currentDisplayView.getModeDropdown().getSelectedItem();
    }
    String module = _model.getModule();
    // The model is reloaded for the same module and replaces the field, so createUI builds the new
    // tree from the reloaded data.
    _model = DisplayKeyController.instance().loadDisplayKeys( module );
    _view.removeAll();

    _view.add( createUI(), BorderLayout.CENTER );
    super.refresh();
    while( expanded != null && expanded.hasMoreElements() ) {
      TreePath expandedPath = expanded.nextElement();
      DisplayKeyTreeNode node = (DisplayKeyTreeNode)_displayKeyTree.getModel().getRoot();
      List<String> stringPath = new ArrayList<String>();

      // Each old expanded path is turned into display names with the root left out, so root, "a",
      // "b" becomes ["a", "b"]; that list is looked up in the new tree, and paths that no longer
      // exist are skipped.
      for( Object pathElt: expandedPath.getPath() ) {
        DisplayKeyTreeNode pathNode = (DisplayKeyTreeNode)pathElt;
        if( pathNode.getParent() != null ) { //ignore root elt
          stringPath.add( pathNode.getDisplayName() );
        }
      }
      List<DisplayKeyTreeNode> pathToExpand = node.findTreePath( stringPath );
      if( pathToExpand != null ) {
        _displayKeyTree.expandPath( new TreePath( pathToExpand.toArray() ) );
      }
    }
    _displayKeyTree.getFilterField().setText( previousFilterValue );
    if( _currentDisplayView != null ) {
      _currentDisplayView.getModeDropdown().setSelectedItem( modeDropdownValue );
      _currentDisplayView.restoreFocusState( focusedLocale, caretPosition );
    }
    // Reselecting by type name builds a new editor through valueChanged, so focus and caret are
    // restored again afterwards on whichever view is then current.
    if( selection != null ) {
      selectDisplayKeyByTypeName( selection.getTypeName() );
    }
    if( _currentDisplayView != null ) {
      _currentDisplayView.restoreFocusState( focusedLocale, caretPosition );
    }
  }

  private void filterTree( String filter ) {
    _rootNode.setFilterString( filter );
  }

  @Override
  public SourceInfoTree findText( String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive, boolean bRecursive, boolean bSelection,
                                  int[] matches, boolean replaceMode ) {
    // Assumes the resource tree passed to the constructor is a RootDisplayKeyResourceTree; any
    // other type makes this cast throw ClassCastException.
    return ((RootDisplayKeyResourceTree)_resourceTree).findText( strResourceNamePattern, strText, iSearchType,
                                                                 bCaseSensitive, bRecursive, bSelection, matches, replaceMode );
  }

  /**
   * Returns a new searchable bound to this view on each call.
   */
  public ILocalSearchable getLocalSearchable() {
    return new DisplayKeysLocalSearchable( this );
  }

  public JTree getDisplayKeyTree() {
    return _displayKeyTree;
  }

  public DisplayKeyView getCurrentDisplayView() {
    return _currentDisplayView;
  }

  public JTextField getFilterField() {
    return _displayKeyTree.getFilterField();
  }

  public String getDisplayViewModeSelection() {
    return _displayViewModeSelection;
  }
  
  public void setDisplayViewModeSelection(String displayViewModeSelection) {
    _displayViewModeSelection = displayViewModeSelection;
  }
}
