/*
 * Provides an editor view for a chain of linked typelists, showing their typecodes as a tree
 * beside an editor area. Choosing a tree node swaps in a cached per-typecode panel, or the
 * typelist filters tab when the node has no typecode. Context-menu actions add, delete, detach and
 * export branches, and deferred selection updates keep the tree and the visible panel in step
 * after model changes. Saving and dirty checks walk from this typelist through each child typelist
 * named by LOBMetadata. An automation proxy wraps the tree and the visible panel's tables for
 * scripted tests.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.CustomFileChooser;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.AbstractView;
import com.elnovio.studio.api.shell.IEditableLabel;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.automation.JTreeAutomator;
import com.elnovio.studio.automation.MenuNavigator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.cc.lob.automation.ILOBEditorAutomator;
import com.elnovio.studio.cc.lob.model.LOBRootNode;
import com.elnovio.studio.cc.lob.model.LOBTreeNode;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.typelists.TypefiltersPanel;
import com.elnovio.studio.shell.typelists.TypelistPromptPreFilter;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.DesktopColor;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.swing.ActionPredicate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class LOBEditorView extends AbstractView
    implements IAutomatable
{
  private final TypelistResource _typelist;
  /**
   * Panels keyed by typecode model; entries live until deleted or until dispose() empties the map.
   */
  private HashMap<TypecodeNode, LOBTypecodePanel> _typecodePanels;
  public TabPane _editorTabPane;
  public JPanel _editorContainer;
  private LOBResourceTree _resourceTree;
  private javax.swing.JTree _lobTree;
  private javax.swing.JPopupMenu _contextMenu;
  private javax.swing.JMenuItem _deleteContextMenuItem;
  private DefaultTreeModel _treeModel;
  private JMenuItem _removeContextMenuItem;
  /**
   * Panel currently shown in the editor container, or null while the typelist filters tab is shown
   * instead; several actions and the automator read it.
   */
  private LOBTypecodePanel _visibleTypecodePanel;
  // Tabbed pane to display in the editor pane when no LOB category is selected.
  private TabPane _typelistTabPane;
  /**
   * These two items are created together with _contextMenu and are then re-enabled on every popup
   * to suit the clicked node.
   */
  private JMenuItem _addNewMenuItem;
  private JMenuItem _addExistingMenuItem;
  private ILOBEditorAutomator _automator;

  /**
   * Only stores the inputs; the Swing components are built later in generateMainPanel, so fields
   * such as _lobTree stay null until then.
   */
  public LOBEditorView( TypelistResource typelist, LOBResourceTree lobResourceTree )
  {
    _typelist = typelist;
    _typecodePanels = new HashMap<>();
    _resourceTree = lobResourceTree;
  }

  public IResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  /**
   * Builds the tree from a root node over the typelist data, puts it in a navigation tab, and
   * places it with the editor tab pane in a collapsible split pane.
   */
  protected JComponent generateMainPanel()
  {
    final LOBRootNode lobTreeRoot = new LOBRootNode( _typelist.getData(), _resourceTree.getModule() );
    _treeModel = lobTreeRoot.getTreeModel();
    _lobTree = new javax.swing.JTree( _treeModel );
    // Large-model mode together with a fixed row height lets JTree skip measuring every row.
    _lobTree.setLargeModel( true );
    _lobTree.setRowHeight( 18 );
    _lobTree.setBackground( DesktopColor.window() );
    _lobTree.setShowsRootHandles( true );
    _lobTree.getSelectionModel().setSelectionMode( javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION );
    _lobTree.addMouseListener( new LOBTreeListener() );

    DefaultTreeCellRenderer treeCellRenderer = createTreeCellRenderer();
    treeCellRenderer.setOpenIcon( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/folder_closed.png" ) );
    treeCellRenderer.setClosedIcon( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/folder_closed.png" ) );
    treeCellRenderer.setLeafIcon( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/folder_closed.png" ) );
    _lobTree.setCellRenderer( treeCellRenderer );

    JScrollPane lobTreeScrollPane = new JScrollPane( _lobTree );
    lobTreeScrollPane.setFocusable( false );
    lobTreeScrollPane.setBorder( null );

    // The integer passed to each TabPane constructor is kept as given; its meaning is defined by
    // TabPane.
    TabPane lobTreeTabPane = new TabPane( 7 );
    lobTreeTabPane.addTab(
        StudioDisplayKeys.instance().resolve( "LOB.NavPanel" ),
        StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/folder_closed.png" ),
        lobTreeScrollPane );

    _editorContainer = new JPanel( new BorderLayout() );
    _editorTabPane = new TabPane( 23 );
    _editorTabPane.addTab(
        _typelist.getData().getName(),
        StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/folder_closed.png" ),
        _editorContainer );

    // The navigation tab is the first component of the split pane and the editor tab pane is the
    // second.
    CollapsibleSplitPane lobSplitPane = new CollapsibleSplitPane( 0, lobTreeTabPane, _editorTabPane );
    lobSplitPane.setTextured( false );
    lobSplitPane.setPosition( 35 );

    // Shown in the editor container whenever the selected node has no typecode model, such as the
    // root.
    _typelistTabPane = new TabPane( 0 );

    // The filters panel consults this pre-filter through the predicate each time before allowing
    // an edit of this typelist.
    final TypelistPromptPreFilter preFilter = new TypelistPromptPreFilter( _typelist, _resourceTree );
    ActionPredicate editPredicate = new ActionPredicate()
    {
      public boolean accept()
      {
        return preFilter.acceptEdit();
      }
    };
    TypefiltersPanel typefiltersPanel = new TypefiltersPanel( _resourceTree.getModule(), _typelist.getData(),
      editPredicate, null );
    _typelistTabPane.addTab(
        StudioDisplayKeys.instance().resolve( "LOB.Typelist.Filters" ),
        null,
        typefiltersPanel );

    // hook up any relevant listeners
    _lobTree.getSelectionModel().addTreeSelectionListener( new TreeSelectionListener()
    {
      public void valueChanged( TreeSelectionEvent e )
      {
        final TreePath newPath = e.getNewLeadSelectionPath();
        if( newPath != null )
        {
          LOBTreeNode newNode = (LOBTreeNode)newPath.getLastPathComponent();
          editTypecode( newNode );
        }
      }
    } );

    // Runs after the listener is registered so that the first row, the root, immediately fills the
    // editor container through editTypecode.
    _lobTree.setSelectionRow( 0 );

    // Created after _lobTree exists, because the automator's constructor wraps _lobTree in a
    // JTreeAutomator.
    _automator = SafeAutomatorProxy.get( ILOBEditorAutomator.class, new UnsafeLOBEditorAutomatorImpl() );

    return lobSplitPane;
  }

  LOBTypecodePanel createTypecodePanel( TypecodeNode typecode )
  {
    // One panel is cached per typecode and reused on reselection. Delete removes single entries,
    // and dispose() disposes and empties the cache as a whole.
    LOBTypecodePanel panel = _typecodePanels.get( typecode );
    if( panel == null )
    {
      panel = new LOBTypecodePanel( typecode, _resourceTree );
      _typecodePanels.put( typecode, panel );
    }
    return panel;
  }

  /**
   * Renames the selected editor tab after the node, then replaces the container's content: the
   * cached panel for the node's typecode, or the filters tab when there is none.
   */
  void editTypecode( LOBTreeNode typecodeNode )
  {
    if( typecodeNode == null )
    {
      return;
    }
    ((IEditableLabel)_editorTabPane.getSelectedTab().getLabel()).setDisplayName( typecodeNode.getDisplayName() );
    // The old content must be removed first, because BorderLayout.CENTER holds one component and
    // adding over it would not detach the previous one.
    _editorContainer.removeAll();
    TypecodeNode model = typecodeNode.getTypecodeModel();
    if( model != null )
    {
      _visibleTypecodePanel = createTypecodePanel( model );
      _editorContainer.add( _visibleTypecodePanel, BorderLayout.CENTER );
    }
    else
    {
      _visibleTypecodePanel = null;
      _editorContainer.add( _typelistTabPane, BorderLayout.CENTER );
    }
    // revalidate and repaint are needed after changing children of a container that is already
    // showing.
    _editorContainer.revalidate();
    _editorContainer.repaint();
  }

  /**
   * Drops undo history, disposes the tree root and cached panels, then resets the main panel
   * before the base refresh.
   */
  public void refresh()
  {
    AtomicUndoManager undoManager = getUndoManager();
    // getUndoManager returns null in this class, so the discard step only runs in a subclass that
    // overrides it.
    if( undoManager != null )
    {
      undoManager.discardAllEdits();
    }
    dispose();
    resetMainPanel();
    super.refresh();
  }

  protected AtomicUndoManager getUndoManager()
  {
    return null;
  }

  protected void edit()
  {
  }

  protected void setupPromptFilter()
  {
  }

  /**
   * Saves each dirty typelist in the chain; for example, with a parent list whose child list has a
   * child of its own, three resources are checked in order, and the loop ends when no child name
   * exists or the controller returns null.
   */
  public void commitChanges()
    throws IOException
  {
    TypelistResourceController controller = TypelistResourceController.getInstance();
    TypelistResource thisListModel = _typelist;
    while( thisListModel != null )
    {
      if( thisListModel.isDirty() )
      {
        thisListModel.save();
      }
      String childlistName = LOBMetadata.getChildTypelistName( thisListModel.getName() );
      if( childlistName != null )
      {
        thisListModel = controller.getResource( _resourceTree.getModule(), childlistName );
      }
      else
      {
        thisListModel = null;
      }
    }
  }

  /**
   * Walks the same chain as commitChanges and stops at the first dirty typelist, so one unsaved
   * child list marks the whole view dirty.
   */
  public boolean isDirty()
  {
    TypelistResourceController controller = TypelistResourceController.getInstance();
    TypelistResource thisListModel = _typelist;
    while( thisListModel != null )
    {
      if( thisListModel.isDirty() )
      {
        return true;
      }
      String childlistName = LOBMetadata.getChildTypelistName( thisListModel.getName() );
      if( childlistName != null )
      {
        thisListModel = controller.getResource( _resourceTree.getModule(), childlistName );
      }
      else
      {
        thisListModel = null;
      }
    }
    return false;
  }

  /**
   * The root is disposed only if generateMainPanel has built a model; clearing the map afterwards
   * makes createTypecodePanel build fresh panels on next use.
   */
  public void dispose()
  {
    if( _treeModel != null )
    {
      ((LOBTreeNode)_treeModel.getRoot()).dispose();
    }
    for( LOBTypecodePanel typecodePanel : _typecodePanels.values() )
    {
      typecodePanel.dispose();
    }
    _typecodePanels.clear();
  }

  public String getDisplayName()
  {
    return _typelist.getName();
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/folder_closed.png" );
  }

  /**
   * The mouse point is converted from tree coordinates to this view's coordinates because the menu
   * is shown relative to the view, not the tree.
   */
  protected void displayContextMenu( LOBTreeNode node, int xPos, int yPos )
  {
    final JPopupMenu contextMenu = getContextMenu( node );
    final Point ptShow = SwingUtilities.convertPoint( _lobTree, xPos, yPos, this );
    // Showing the menu is deferred to a later event-queue turn, after the current mouse event has
    // been handled.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        contextMenu.show( LOBEditorView.this, ptShow.x, ptShow.y );
      }
    } );
  }

  /**
   * A null name yields a null filter, which the delete and remove actions read as no neighbouring
   * typelist to check.
   */
  private TypelistPromptPreFilter createFilter( String typelistName )
  {
    if( typelistName == null )
    {
      return null;
    }
    TypelistResource model = TypelistResourceController.getInstance().getResource( _resourceTree.getModule(), typelistName );
    return new TypelistPromptPreFilter( model, _resourceTree );
  }

  /**
   * Builds the menu and its actions once, then on each call sets item enablement for the given
   * node and returns the same menu.
   */
  private JPopupMenu getContextMenu( LOBTreeNode node )
  {
    if( _contextMenu == null )
    {
      Action addNewAction = createAddNewAction();
      Action addExistingAction = createAddExistingAction();
      Action deleteAction = createDeleteAction();
      Action removeAction = createRemoveAction();
      Action htmlAction = createExportAction( "LOB.Filetype.HTML", "LOB.Menu.AsHTML", "html", new LOBTreePrinterFactory()
      {
        public LOBTreePrinter getPrinter( File file, LOBTreeNode baseNode )
        {
          return new LOBTreeHTMLPrinter( file, baseNode );
        }
      } );
      Action csvAction = createExportAction( "LOB.Filetype.CSV", "LOB.Menu.AsCSV", "csv", new LOBTreePrinterFactory()
      {
        public LOBTreePrinter getPrinter( File file, LOBTreeNode baseNode )
        {
          return new LOBTreeCSVPrinter( file, baseNode );
        }
      } );

      _contextMenu = new JPopupMenu();
      _deleteContextMenuItem = new JMenuItem( deleteAction );
      _removeContextMenuItem = new JMenuItem( removeAction );
      JMenu exportTreeMenu = new JMenu( StudioDisplayKeys.instance().resolve( "LOB.Menu.ExportBranch" ) );
      JMenuItem exportTreeAsHTMLItem = new JMenuItem( htmlAction );
      JMenuItem exportTreeAsCSVItem = new JMenuItem( csvAction );
      exportTreeMenu.add( exportTreeAsHTMLItem );
      exportTreeMenu.add( exportTreeAsCSVItem );
      _addNewMenuItem = new JMenuItem( addNewAction );
      _addExistingMenuItem = new JMenuItem( addExistingAction );
      _contextMenu.add( _addNewMenuItem );
      _contextMenu.add( _addExistingMenuItem );
      _contextMenu.add( new JSeparator() );
      _contextMenu.add( _deleteContextMenuItem );
      _contextMenu.add( _removeContextMenuItem );
      _contextMenu.add( new JSeparator() );
      _contextMenu.add( exportTreeMenu );
    }
    // The root can always add a new code but never an existing one; other nodes ask the visible
    // panel, which handlePopup has already switched to the clicked node by selecting it.
    if( node instanceof LOBRootNode )
    {
      _addNewMenuItem.setEnabled( true );
      _addExistingMenuItem.setEnabled( false );
    }
    else
    {
      _addNewMenuItem.setEnabled( _visibleTypecodePanel.canAddNewCodeAsChild() );
      _addExistingMenuItem.setEnabled( _visibleTypecodePanel.canAddExistingCodeAsChild() );
    }
    _deleteContextMenuItem.setEnabled( !(node instanceof LOBRootNode) );
    // Detaching needs a parent typecode, so it is disabled for the root and for the root's direct
    // children.
    _removeContextMenuItem.setEnabled( !(node instanceof LOBRootNode) && !(node.getParent() instanceof LOBRootNode) );
    return _contextMenu;
  }

  /**
   * The filter is built once per action, because the menu and its actions are built only once.
   */
  private Action createAddNewAction()
  {
    final TypelistPromptPreFilter filter = new TypelistPromptPreFilter( _typelist, _resourceTree );
    return new AbstractAction( StudioDisplayKeys.instance().resolve( "LOB.Menu.AddNew" ), StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/add.gif" ) )
    {
      public void actionPerformed( ActionEvent e )
      {
        // With a typecode panel showing, the new code becomes a child of that typecode; otherwise
        // the root is selected and a new top-level code goes to this typelist through a dialog.
        if( _visibleTypecodePanel != null )
        {
          _visibleTypecodePanel.addNewCodeAsChild();
        }
        else
        {
          if( filter.acceptEdit() )
          {
            final NewTypecodeDialog dialog = new NewTypecodeDialog( MainFrame.instance(),
                StudioDisplayKeys.instance().resolve( "LOB.NewTypecode", _typelist.getName() ),
                _typelist.getData(), _resourceTree.getModule() );
            dialog.setVisible( true );
            if( dialog.isOk() )
            {
              final TypecodeNode newCode = dialog.getTypecode();
              // Deferred so the tree model can reflect the new code first; the loop then selects
              // the root child whose model is the same object as the new code, searching only
              // direct children of the root.
              SwingUtilities.invokeLater( new Runnable()
              {
                public void run()
                {
                  LOBRootNode root = (LOBRootNode)_treeModel.getRoot();
                  for( int i = 0; i < root.getChildCount(); i++ )
                  {
                    LOBTreeNode node = (LOBTreeNode)root.getChildAt( i );
                    TypecodeNode typecodeModel = node.getTypecodeModel();
                    if( typecodeModel == newCode )
                    {
                      // found it, switch to it in the LOB tree
                      _lobTree.setSelectionPath( new TreePath( new Object[]{ root, node } ) );
                      break;
                    }
                  }
                }
              } );
            }
          }
        }
      }
    };
  }

  private Action createAddExistingAction()
  {
    return new AbstractAction(
        StudioDisplayKeys.instance().resolve( "LOB.Menu.AddExisting" ),
        StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/add.gif" ) )
    {
      public void actionPerformed( ActionEvent e )
      {
        if( _visibleTypecodePanel != null )
        {
          _visibleTypecodePanel.addExistingCodeAsChild();
        }
      }
    };
  }

  /**
   * Deleting checks edit permission on the code's own typelist and on its parent and child
   * typelists in the chain, then asks for confirmation before changing anything.
   */
  private Action createDeleteAction()
  {
    final TypecodeReferenceController refController = new TypecodeReferenceController(
      _resourceTree.getModule(), TypelistResourceController.getInstance() );
    Action deleteAction = new AbstractAction( StudioDisplayKeys.instance().resolve( "LOB.Menu.Delete" ),
        StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/delete.gif" ) )
    {
      public void actionPerformed( ActionEvent e )
      {
        LOBTreeNode selectedNode = (LOBTreeNode)_lobTree.getSelectionPath().getLastPathComponent();
        TypecodeNode code = selectedNode.getTypecodeModel();
        if( code != null )
        {
          // verify edit permission on this and neighboring typelists
          TypelistPromptPreFilter parentFilter = createFilter( LOBMetadata.getParentTypelistName( code.getParent().getName() ) );
          TypelistPromptPreFilter thisFilter = createFilter( code.getParent().getName() );
          TypelistPromptPreFilter childFilter = createFilter( LOBMetadata.getChildTypelistName( code.getParent().getName() ) );
          if( thisFilter.acceptEdit() &&
              (parentFilter == null || parentFilter.acceptEdit()) &&
              (childFilter == null || childFilter.acceptEdit()) )
          {
            // confirm deletion
            int confirm = MessageDisplay.displayConfirmation(
                StudioDisplayKeys.instance().resolve( "LOB.Menu.DeleteConfirmation" ),
                0 );
            // A confirmation result of 1 ends the action before the cache or model is touched.
            if( confirm == 1 )
            {
              return;
            }
            // The parent path is captured before the delete, so the parent can be reselected after
            // the node is gone.
            final TreePath parentPath = _lobTree.getSelectionPath().getParentPath();

            // remove from the cache
            LOBTypecodePanel codePanel = _typecodePanels.remove( code );
            if( codePanel != null )
            {
              codePanel.dispose(); // finish using this panel
            }
            // remove from the model
            refController.deleteTypecode( code );
            // select the parent and refresh the table display afterwards
            updateSelectionAndChildTableLater( parentPath );
          }
        }
      }
    };
    return deleteAction;
  }

  /**
   * Detaching unlinks the selected code from its parent code only; the code itself stays in its
   * typelist, so no confirmation or panel disposal is done.
   */
  private Action createRemoveAction()
  {
    final TypecodeReferenceController refController = new TypecodeReferenceController(
      _resourceTree.getModule(), TypelistResourceController.getInstance() );
    Action removeAction = new AbstractAction( StudioDisplayKeys.instance().resolve( "LOB.Menu.Orphan" ),
        StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/delete.gif" ) )
    {
      public void actionPerformed( ActionEvent e )
      {
        LOBTreeNode selectedNode = (LOBTreeNode)_lobTree.getSelectionPath().getLastPathComponent();
        TypecodeNode code = selectedNode.getTypecodeModel();
        final TreePath parentPath = _lobTree.getSelectionPath().getParentPath();
        LOBTreeNode parentNode = (LOBTreeNode)parentPath.getLastPathComponent();
        TypecodeNode parentCode = parentNode.getTypecodeModel();

        // Both codes must be present; a node directly under the root has no parent typecode, so
        // nothing happens for it.
        if( code != null && parentCode != null )
        {
          // verify edit permission on this and the neighboring parent typelist
          TypelistPromptPreFilter parentFilter = createFilter( parentCode.getParent().getName() );
          TypelistPromptPreFilter thisFilter = createFilter( code.getParent().getName() );
          if( thisFilter.acceptEdit() &&
              (parentFilter == null || parentFilter.acceptEdit()) )
          {
            // detach the code from its parent
            refController.removeChild( parentCode, code );
            // select the parent and refresh the table display afterwards
            updateSelectionAndChildTableLater( parentPath );
          }
        }
      }
    };
    return removeAction;
  }

  /**
   * Selecting the parent path runs editTypecode, which shows the parent's panel; its table is then
   * refreshed so the changed child list appears.
   */
  private void updateSelectionAndChildTableLater( final TreePath parentPath )
  {
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        // update the table if it is visible
        _lobTree.setSelectionPath( parentPath );
        if( _visibleTypecodePanel != null )
        {
          _visibleTypecodePanel.fireTableDataChanged();
        }
      }
    } );
  }

  /**
   * Each export action prompts for a file, defaulting to a localized base name plus the extension
   * in the chooser's current directory, and prints the branch under the selected node.
   */
  private Action createExportAction( final String filetypeDisplaykey, final String actionNameDisplaykey, final String fileExtension, final LOBTreePrinterFactory printerFactory )
  {
    return new AbstractAction( StudioDisplayKeys.instance().resolve( actionNameDisplaykey ) )
    {
      public void actionPerformed( ActionEvent e )
      {
        CustomFileChooser fc = createFilteredFileDialog( filetypeDisplaykey, fileExtension );
        fc.setSelectedFile( new File( fc.getCurrentDirectory(),
            StudioDisplayKeys.instance().resolve( "LOB.Export.Filename" ) + "." + fileExtension ) );
        int result = fc.showSaveDialog( LOBEditorView.this );
        if( result == JFileChooser.APPROVE_OPTION )
        {
          File file = fc.getSelectedFile();
          // The factory decides the output format, so HTML and CSV share this action code and
          // differ only in the printer created here.
          LOBTreePrinter printer = printerFactory.getPrinter( file, (LOBTreeNode)_lobTree.getSelectionPath().getLastPathComponent() );
          try
          {
            printer.printTree();
          }
          catch( Exception exception )
          {
            MessageDisplay.displayError( exception );
          }

        }
      }
    };
  }

  /**
   * Grays out retired typecodes; the super call sets the foreground again on every call, so the
   * gray does not carry over to later rows.
   */
  private DefaultTreeCellRenderer createTreeCellRenderer()
  {
    return new DefaultTreeCellRenderer()
    {
      @Override
      public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel,
                                                     boolean expanded, boolean leaf, int row,
                                                     boolean hasFocus )
      {
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
        assert renderer == this;
        LOBTreeNode node = (LOBTreeNode)value;
        TypecodeNode typecode = node.getTypecodeModel();
        if( typecode != null && typecode.isRetired() )
        {
          setForeground( Color.GRAY );
        }
        return renderer;
      }
    };
  }

  /**
   * The filter accepts directories so the user can navigate, and matches the extension
   * case-insensitively; for extension csv, both report.csv and REPORT.CSV pass, while report.txt
   * does not.
   */
  private static CustomFileChooser createFilteredFileDialog( final String filetypeDisplaykey, final String fileExtension )
  {
    CustomFileChooser dlgFile = new CustomFileChooser();
    dlgFile.setFileFilter( new FileFilter()
    {
      public boolean accept( File f )
      {
        if( f == null )
        {
          return false;
        }
        String strName = f.getName();
        if( strName == null || strName.length() == 0 )
        {
          return false;
        }
        if( f.isDirectory() )
        {
          return true;
        }
        return strName.toLowerCase().endsWith( "." + fileExtension );
      }

      public String getDescription()
      {
        return StudioDisplayKeys.instance().resolve( filetypeDisplaykey, fileExtension );
      }
    } );
    return dlgFile;
  }

  public ILOBEditorAutomator getAutomator()
  {
    return _automator;
  }

  /**
   * Scripted operations on the tree and on the visible panel's parent and child tables; hasParent,
   * hasChild, addExistingChild and changeChild need a typecode panel to be showing.
   */
  private class UnsafeLOBEditorAutomatorImpl implements ILOBEditorAutomator
  {

    private final JTreeAutomator _lobTreeAutomator;

    private UnsafeLOBEditorAutomatorImpl()
    {
      _lobTreeAutomator = new JTreeAutomator( "LOB Tree: " + _resourceTree.getContentId(), _lobTree )
      {
        // Activating a path is a no-op here, so automated selection only changes the tree
        // selection.
        protected void activatePath( TreePath treePath )
        {
          // ignore - no special meaning to activate a node - that does not open an editor for it.
        }
      };
    }

    public void select( String lobTreePath )
    {
      _lobTreeAutomator.performSelectPath( lobTreePath );
    }

    public boolean hasPath( String lobTreePath )
    {
      return _lobTreeAutomator.findTreePath( lobTreePath, false ) != null;
    }

    /**
     * Looks for a row whose Code column equals the given code in the parents table of the visible
     * panel.
     */
    public boolean hasParent( String code )
    {
      return _visibleTypecodePanel.getParentsPanel().getTable().getAutomator().hasRow( Collections.singletonMap( "Code", code ) );
    }

    public boolean hasChild( String code )
    {
      return _visibleTypecodePanel.getChildrenPanel().getTable().getAutomator().hasRow( Collections.singletonMap( "Code", code ) );
    }

    /**
     * The row count taken before clicking Add is the index of the new row; with 3 rows present,
     * the code is written into row 3.
     */
    public void addExistingChild( String code )
    {
      LOBChildCategoryListEditorPanel childrenPanel = _visibleTypecodePanel.getChildrenPanel();
      int numChildren = childrenPanel.getTable().getRowCount();
      childrenPanel.getAddButton().doClick();
      childrenPanel.getTable().getAutomator().setCellValue( numChildren, "Code", code );
    }

    /**
     * Finds the child row whose Code equals oldCode and writes newCode into that cell.
     */
    public void changeChild( String oldCode, String newCode )
    {
      _visibleTypecodePanel.getChildrenPanel().getTable().getAutomator().setCellValue( Collections.singletonMap( "Code", oldCode ), "Code", newCode );
    }

    /**
     * Builds or updates the context menu for the current selection, so item enablement matches
     * what a user would see, then clicks the named item.
     */
    public void invokeTreeMenu( String actionName )
    {
      TreePath selectionPath = _lobTree.getSelectionPath();
      if( selectionPath == null )
      {
        throw new AutomationFailureException( "Can't invoke LOB action " + actionName + ". Nothing is selected in the LOB tree." );
      }
      JPopupMenu menu = getContextMenu( (LOBTreeNode)selectionPath.getLastPathComponent() );
      new MenuNavigator( menu ).clickMenu( actionName );
    }
  }

  /**
   * Popup triggers are checked on both press and release, since platforms differ in which of those
   * mouse events reports the trigger.
   */
  class LOBTreeListener extends MouseAdapter
  {

    public void mousePressed( MouseEvent e )
    {
      if( e.isPopupTrigger() )
      {
        handlePopup( e );
      }
    }

    public void mouseReleased( MouseEvent e )
    {
      if( e.isPopupTrigger() )
      {
        handlePopup( e );
      }
    }

    /**
     * Clicks outside any row are ignored; otherwise the row is selected first so the editor and
     * the menu's enablement both refer to the clicked node.
     */
    private void handlePopup( MouseEvent e )
    {
      final int xPos = e.getX();
      final int yPos = e.getY();
      TreePath path = _lobTree.getPathForLocation( xPos, yPos );
      if( path == null )
      {
        return;
      }
      _lobTree.setSelectionPath( path );
      // If on a LOBTreeNode, display the appropriate popup menu
      Object selection = path.getLastPathComponent();
      if( selection instanceof LOBTreeNode )
      {
        displayContextMenu( (LOBTreeNode)selection, xPos, yPos );
      }
    }
  }

  /**
   * Chooses the printer used by an export action for a target file and the branch's base node.
   */
  private interface LOBTreePrinterFactory
  {
    public LOBTreePrinter getPrinter( File file, LOBTreeNode baseNode );
  }
}
