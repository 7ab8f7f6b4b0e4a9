/*
 * Shows a tree of search or validation results in a Swing panel and lets the user open, filter,
 * step through and, in replace mode, rewrite the matches. The root SourceInfoTree is wrapped in a
 * FilteringTreeModel with a text filter. When the action is "_actionReVerify", error and warning
 * filters are added and driven by two checkboxes. Double-click, Enter and Ctrl+Alt+Down/Up open
 * results through selectSourceInfoNode. Binding actions adds the tab to a static list, so the
 * studio-wide next and previous result actions reach whichever tab is showing. Unbinding reverses
 * this. Text filter changes go through a shared Timer and are applied on the event thread after a
 * 500 ms pause.
 */
package com.elnovio.studio.search;

import com.google.common.base.Objects;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IDisposable;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.JTreeAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.resources.SearchActions;
import com.elnovio.studio.resources.SearchToolbars;
import com.elnovio.studio.shell.IRefreshOnLocaleChange;
import com.elnovio.studio.shell.StudioActions;
import com.elnovio.studio.shell.resources.BadSearchResultsTree;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.ConditionalActionHandler;
import com.elnovio.studio.util.toolbars.ToolbarResources;
import com.elnovio.studio.util.tree.CopyableTree;
import com.elnovio.studio.util.tree.FilteringTreeModel;
import com.elnovio.studio.util.tree.TreeNodeFilter;
import com.elnovio.studio.util.tree.TreeStringMatchFilter;
import com.elnovio.util.PlatformUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SearchResultsTab extends JPanel implements IAutomatable, IRefreshOnLocaleChange, IDisposable
{
  /**
   * Each constructor sets only one of _strDisplayName and _strDisplayKey; getDisplayName returns
   * the name when it is set, otherwise the key.
   */
  private String                _strDisplayName;
  private String                _strDisplayKey;
  private String                _strDisplayKeyArg;
  private String                _strToolbar;
  private String                _strAction;
  private ConditionalActionHandler _actionHandler;
  private boolean               _resourcesBound = false;
  private JTree                 _tree;
  private JTreeAutomator        _treeAutomator;
  /**
   * Holds the ChangeListeners that SearchTreeListener notifies with the clicked node on each mouse
   * click.
   */
  private EventListenerList    _nodeListenerList = new EventListenerList();
  /**
   * Root of the results. Replace, expand and the automator all work from this root, and
   * setSourceInfoTree does not change it.
   */
  private SourceInfoTree       _searchTree;
  /**
   * Stays null when the first constructor is used, so isReplaceMode is false for such tabs.
   */
  protected SearchDialog2      _dlg;
  private FilteringTreeModel _treeModel;
  private TreeStringMatchFilter _stringFilter;
  private WarningsFilter     _warningsFilter;
  private ErrorsFilter       _errorsFilter;
  /**
   * The filter update that is still pending, kept so the next keystroke can cancel it and only the
   * latest text is applied.
   */
  private TimerTask _filterTask;
  /**
   * One timer thread is shared by every tab; its tasks run off the event thread, which is why
   * makeUpdateTask hands the work to invokeLater.
   */
  private static Timer  UPDATE_DELAY_TIMER = new Timer( "_validation_results_filter_update_delay" );

  /**
   * Tabs whose actions are bound. The Search menu's next and previous result items act on the one
   * of them that shows, through its own next and previous result actions.
   */
  private static final List<SearchResultsTab> BOUND_TABS = new ArrayList<SearchResultsTab>();
  /**
   * Shared by all tabs and bound to the studio actions. Each one forwards to the action-map entry
   * of the same name on the showing tab.
   */
  private static final ConditionalActionHandler NEXT_RESULT = new ShowingTabActionHandler( "_nextSearchResult" );
  private static final ConditionalActionHandler PREV_RESULT = new ShowingTabActionHandler( "_prevSearchResult" );

  /**
   * Takes a value that is either a display key or a literal name, and has no dialog, so this tab
   * never offers replace buttons.
   */
  public SearchResultsTab( String strDisplayName, SourceInfoTree searchTree, String strToolbar, String strAction, ConditionalActionHandler actionHandler )
  {
    super( new BorderLayout() );
    // A string that does not resolve as a key comes back with the missing-key marker. For example,
    // "My Results" is then kept as a literal name rather than as a key.
    if( StudioDisplayKeys.instance().resolve( strDisplayName ).startsWith( "[DISPLAY KEY MISSING]" ) )
    {
      _strDisplayName = strDisplayName;
    }
    else
    {
      _strDisplayKey = strDisplayName;
    }
    _searchTree = searchTree;
    _strToolbar = strToolbar;
    _strAction = strAction;
    _actionHandler = actionHandler;
    // The handler gets its back-reference before initLayout binds it to this tab's actions.
    if( _actionHandler instanceof SearchActionHandler )
    {
      ((SearchActionHandler)_actionHandler).setResultsTab( this );
    }
    // initLayout reads _searchTree, _strAction, _strToolbar and _dlg, so it must run after they
    // are assigned.
    initLayout();
  }

  /**
   * Takes a display key with its argument plus the search dialog, which supplies the replace mode,
   * strings and options.
   */
  public SearchResultsTab( String strDisplayKey, String strDisplayKeyArg, SourceInfoTree searchTree, String strToolbar, String strAction, ConditionalActionHandler actionHandler, SearchDialog2 dlg )
  {
    super( new BorderLayout() );
    _strDisplayKey = strDisplayKey;
    _strDisplayKeyArg = strDisplayKeyArg;
    _searchTree = searchTree;
    _strToolbar = strToolbar;
    _strAction = strAction;
    _actionHandler = actionHandler;
    if( _actionHandler instanceof SearchActionHandler )
    {
      ((SearchActionHandler)_actionHandler).setResultsTab( this );
    }
    // Set before initLayout because isReplaceMode, checked there, decides whether the replace
    // buttons are added.
    _dlg = dlg;
    initLayout();
  }

  /**
   * The boolean result matters to next and previous navigation, which stops only on a leaf whose
   * node returns true here.
   */
  protected boolean selectSourceInfoNode( SourceInfoNode node )
  {
    return node.select();
  }

  /**
   * Detaches the panel from its container. The Replace All, Replace Selected and Cancel buttons
   * all end with this.
   */
  protected void close()
  {
    getParent().remove( this );
  }

  /**
   * A null selection is passed through to the search tree's replace to mean every result.
   */
  protected void globalReplaceAll()
  {
    globalReplaceAll( null );
  }

  /**
   * Saves all open editors first, so the replace works on what is on disk. The dialog's options
   * are copied into finals that the Callable captures. After the replace, every open view and the
   * type system are refreshed so they show the rewritten sources.
   */
  protected void globalReplaceAll( final TreePath[] selected )
  {
    IShell shell = IShell.GET.instance();
    // Save everything befor replacing
    shell.saveAll();
    final String searchFor = _dlg.getSearchForString();
    final String replaceWith = _dlg.getReplaceString();
    final boolean isUsage = _dlg.isUsageSearch();
    final boolean isRegex = _dlg.isRegEx();
    final boolean caseSensitive = _dlg.isCaseSensitive();
    ProgressFeedback.runWithPossibleDialog( new Callable()
    {
      public Object call() throws Exception
      {
        _searchTree.replace( "", searchFor, replaceWith, isUsage, isRegex, caseSensitive, selected );
        return null;
      }
    }, StudioDisplayKeys.instance().resolve( "SearchResultsTab.Replacing" ) );
    // Each open view is refreshed because any of them may show a file the replace changed.
    for( IView view : shell.getOpenViews() )
    {
      view.refresh();
    }
    TypeSystem.refresh( true );
  }

  /**
   * Opens a batch on the root node. localReplaceAll pairs it with localReplaceAllEnd in a finally
   * block.
   */
  private void localReplaceAllBegin()
  {
    SourceInfoNode node = _searchTree.getSourceInfoNode();
    node.localReplaceAllBegin();
  }

  private void localReplaceAllEnd()
  {
    SourceInfoNode node = _searchTree.getSourceInfoNode();
    node.localReplaceAllEnd();
  }

  /**
   * The checked ScmAdapterException is rethrown unchecked, so it passes up through the recursive
   * replace and still lets localReplaceAll's finally close the batch.
   */
  protected void localReplace( SourceInfoNode node )
  {
    try
    {
      node.localReplace( _dlg.getReplaceString() );
    }
    catch( ScmAdapterException e )
    {
      throw new RuntimeException( e );
    }
  }

  /**
   * False for tabs built without a dialog.
   */
  public boolean isReplaceMode()
  {
    return _dlg != null && _dlg.isReplaceMode();
  }

  /**
   * Global replace needs replace mode and the dialog's global flag. Otherwise replace runs node by
   * node through localReplace.
   */
  public boolean isReplaceGlobal()
  {
    return isReplaceMode() && _dlg.isGlobal();
  }

  /**
   * Builds the panel from the model and tree outward. The filter bar goes north, the results in
   * the center, the replace buttons south, and a vertical toolbar west. bindActions runs before
   * createToolbar, so this tab's actions are bound when its toolbar is built.
   */
  protected void initLayout()
  {
    JPanel panel = new JPanel( new BorderLayout() );
    JPanel content = new JPanel( new BorderLayout() );
    _tree = new CopyableTree();
    // Scripted activation of a path opens the result the same way a double-click does.
    _treeAutomator = new JTreeAutomator( StudioDisplayKeys.instance().resolve( "SearchResultsTab.SearchResult__" ) + _strDisplayName, _tree )
    {
      @Override
      protected void activatePath( TreePath treePath )
      {
        // Assumes every node in the model is a SourceInfoTree, as the renderer and listener do.
        SourceInfoTree tree = (SourceInfoTree)treePath.getLastPathComponent();
        selectSourceInfoNode( tree.getSourceInfoNode() );
      }
    };

    SourceInfoTree sourceInfoTree = _searchTree;

    // Needs _tree already created, because setSourceInfoTree installs the model on it.
    setSourceInfoTree( sourceInfoTree );

    _tree.setRootVisible( true );
    _tree.setShowsRootHandles( false );
    // The renderer's getPreferredSize, which grows to fit the icon, therefore sets each row's
    // height.
    _tree.setRowHeight( -1 ); // enables variable-height rows
    SearchTreeListener listener = new SearchTreeListener();
    _tree.addMouseListener( listener );
    _tree.addKeyListener( listener );
    _tree.setCellRenderer( new SearchTreeCellRenderer() );
    // Discontiguous selection lets Replace Selected act on several separate results at once.
    _tree.getSelectionModel().setSelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
    JScrollPane scrollPane = new JScrollPane( _tree );
    scrollPane.setBorder( UIManager.getBorder( "TextField.border" ) );
    expandAll();
    content.add( scrollPane, BorderLayout.CENTER );
    panel.add( content, BorderLayout.CENTER );
    JPanel filterUI = createFilterUI();
    panel.add( filterUI, BorderLayout.NORTH );
    // A BadSearchResultsTree never gets replace buttons, even in replace mode.
    if( !(_searchTree instanceof BadSearchResultsTree) && isReplaceMode() )
    {
      panel.add( makeReplaceButtonPanel(), BorderLayout.SOUTH );
    }
    bindActions();
    ToolBar toolBar = createToolbar();
    toolBar.setOrientation( JToolBar.VERTICAL );
    panel.add( toolBar, BorderLayout.WEST );
    add( panel, BorderLayout.CENTER );
  }

  /**
   * Builds a new filtering model each time. For validation results it keeps the previous checkbox
   * states, so a user who unchecked Show Warnings keeps warnings hidden after a rebuild. On the
   * first call both filters are null, so both start as shown. The text filter is always new and
   * starts without the earlier text.
   */
  public void setSourceInfoTree( SourceInfoTree sourceInfoTree )
  {
    _treeModel = new FilteringTreeModel<SourceInfoTree>( sourceInfoTree );
    _stringFilter = new TreeStringMatchFilter( _treeModel );
    _treeModel.addFilter( _stringFilter );
    if( _strAction.equals( "_actionReVerify" ) )
    {
      boolean wasShowWarnings = _warningsFilter == null || _warningsFilter._showWarnings;
      _warningsFilter = new WarningsFilter();
      _treeModel.addFilter( _warningsFilter );
      _warningsFilter.setShowWarnings( wasShowWarnings );
      boolean wasShowErrors = _errorsFilter == null || _errorsFilter._showErrors;
      // The errors filter reads the warnings flag when it matches, so it is created after the
      // warnings filter and given it.
      _errorsFilter = new ErrorsFilter( _warningsFilter );
      _treeModel.addFilter( _errorsFilter );
      _errorsFilter.setShowErrors( wasShowErrors );
    }
    _tree.setModel( _treeModel );
  }

  private JPanel createFilterUI()
  {
    JPanel panel = new JPanel();
    BoxLayout layout = new BoxLayout( panel, BoxLayout.X_AXIS );
    panel.setLayout( layout );
    panel.setBorder( BorderFactory.createEmptyBorder( 2, 32, 2, 32 ) );
    // The checkboxes appear only for "_actionReVerify", the same case in which setSourceInfoTree
    // adds the filters they drive.
    if( _strAction.equals( "_actionReVerify" ) )
    {
      // getText resolves the key on every call, so the label follows a locale change without being
      // rebuilt.
      final JCheckBox showErrors = new JCheckBox( StudioDisplayKeys.instance().resolve( "SearchResultsTab.Show_Errors" ), true )
      {
        @Override
        public String getText()
        {
          return StudioDisplayKeys.instance().resolve( "SearchResultsTab.Show_Errors" );
        }
      };
      showErrors.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // After the flag changes, the model reloads its filtered view and expandAll opens every
          // node of the result again.
          _errorsFilter.setShowErrors( showErrors.getModel().isSelected() );
          _treeModel.reload();
          expandAll();
        }
      } );
      panel.add( showErrors );
      final JCheckBox showWarnings = new JCheckBox( StudioDisplayKeys.instance().resolve( "SearchResultsTab.Show_Warnings" ), true )
      {
        @Override
        public String getText()
        {
          return StudioDisplayKeys.instance().resolve( "SearchResultsTab.Show_Warnings" );
        }
      };
      showWarnings.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          _warningsFilter.setShowWarnings( showWarnings.getModel().isSelected() );
          _treeModel.reload();
          expandAll();
        }
      } );
      panel.add( showWarnings );
      panel.add( Box.createHorizontalStrut( 16 ) );
    }
    panel.add( new JLabel( StudioDisplayKeys.instance().resolve( "SearchResultsTab.Text_Filter__" ) )
    {
      @Override
      public String getText()
      {
        return StudioDisplayKeys.instance().resolve( "SearchResultsTab.Text_Filter__" );
      }
    } );
    // Capping the maximum at the preferred size stops BoxLayout from stretching the field; the
    // trailing glue takes the spare width.
    final JTextField field = new JTextField( 50 )
    {
      @Override
      public Dimension getMaximumSize()
      {
        return getPreferredSize();
      }
    };
    // Every insert, remove or attribute change schedules an update 500 ms later. Typing "abc"
    // quickly cancels the tasks for "a" and "ab", so only one update runs, 500 ms after "c".
    field.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent e )
      {
        UPDATE_DELAY_TIMER.schedule( makeUpdateTask( field ), 500 );
      }

      public void removeUpdate( DocumentEvent e )
      {
        UPDATE_DELAY_TIMER.schedule( makeUpdateTask( field ), 500 );
      }

      public void changedUpdate( DocumentEvent e )
      {
        UPDATE_DELAY_TIMER.schedule( makeUpdateTask( field ), 500 );
      }
    } );
    panel.add( field );
    panel.add( Box.createHorizontalGlue() );
    return panel;
  }

  /**
   * Cancels the previous pending task before creating the new one. The field text is read when the
   * task finally runs, so the update uses the latest text, not the text at scheduling time.
   */
  private TimerTask makeUpdateTask( final JTextField field )
  {
    if( _filterTask != null )
    {
      _filterTask.cancel();
    }
    _filterTask = new TimerTask()
    {
      @Override
      public void run()
      {
        // The TimerTask runs on the timer's thread, so the filter change and the expansion are
        // sent to the Swing event thread.
        SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          {
            _stringFilter.setFilter( field.getText() );
            expandAll();
          }
        } );
      }
    };
    return _filterTask;
  }

  /**
   * Each replace button runs its replace and then closes the tab. Cancel only closes it.
   */
  private JComponent makeReplaceButtonPanel()
  {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
    JButton btnReplaceAll = new JButton( StudioDisplayKeys.instance().resolve( "SearchResultsTab.Replace_All" ) );
    btnReplaceAll.setMnemonic( 'A' );
    btnReplaceAll.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        replaceAll();
        close();
      }
    } );
    buttonPanel.add( btnReplaceAll );
    final JButton btnReplaceSelected = new JButton( StudioDisplayKeys.instance().resolve( "SearchResultsTab.Replace_Selected" ) );
    btnReplaceSelected.setMnemonic( 'S' );
    btnReplaceSelected.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        replaceAll( _tree.getSelectionPaths() );
        close();
      }
    } );
    // Starts disabled because nothing is selected yet. The selection listener below then keeps it
    // enabled only while at least one row is selected.
    btnReplaceSelected.setEnabled( false );
    _tree.addTreeSelectionListener( new TreeSelectionListener()
    {
      public void valueChanged( TreeSelectionEvent e )
      {
        btnReplaceSelected.setEnabled( !_tree.isSelectionEmpty() );
      }
    } );
    buttonPanel.add( btnReplaceSelected );
    JButton btnCancel = new JButton( StudioDisplayKeys.instance().resolve( "SearchResultsTab.Cancel" ) );
    btnCancel.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        close();
      }
    } );
    buttonPanel.add( btnCancel );
    return buttonPanel;
  }

  public void expandAll()
  {
    TreeNode tree = (TreeNode)_tree.getModel().getRoot();
    expandAll( tree );
  }

  /**
   * Expands each node before visiting its children, so the whole tree opens in a single pass. The
   * model must be a DefaultTreeModel because of the cast used to get each path.
   */
  protected void expandAll( TreeNode tree )
  {
    _tree.expandPath( new TreePath( ((DefaultTreeModel)_tree.getModel()).getPathToRoot( tree ) ) );
    for( int i = 0; i < tree.getChildCount(); i++ )
    {
      expandAll( tree.getChildAt( i ) );
    }
  }

  /**
   * Collapses only the root's direct children, so the root row and its child rows stay visible.
   */
  public void collapseAll()
  {
    DefaultTreeModel model = (DefaultTreeModel)_tree.getModel();
    SourceInfoTree root = (SourceInfoTree)model.getRoot();
    for( int i = 0; i < root.getChildCount(); i++ )
    {
      _tree.collapsePath( new TreePath( model.getPathToRoot( root.getChildAt( i ) ) ) );
    }
  }

  /**
   * Builds the toolbar named by _strToolbar from the search toolbar resources, for this tab.
   */
  protected ToolBar createToolbar()
  {
    ToolbarResources toolbars = ResourceBundleFactory.instance().getToolbarResources( SearchToolbars.class.getName(), this );
    return toolbars.handleGetToolbar( _strToolbar );
  }

  protected ConditionalActionHandler getActionHandler()
  {
    return _actionHandler;
  }

  /**
   * Binds the search actions to this tab and maps Ctrl+Alt+Down/Up to next and previous result in
   * the window's input map. It then adds the tab to BOUND_TABS and binds the shared studio
   * handlers. Each tab repeats the studio binding with the same two handler instances.
   */
  void bindActions()
  {
    _resourcesBound = true;
    ActionResources actions = ResourceBundleFactory.instance().getActionResources( SearchActions.class.getName(), this );

    actions.handleBindAction( _strAction, _actionHandler );
    actions.handleBindAction( "_actionSearchExpandAll", new SearchExpandAllActionHandler() );
    actions.handleBindAction( "_actionSearchCollapseAll", new SearchCollapseAllActionHandler() );
    actions.handleBindAction( "_actionSearchCancel", new SearchCancelActionHandler() );

    // WHEN_IN_FOCUSED_WINDOW makes the keystroke work while focus is anywhere in the same window,
    // not only in the tree.
    getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, PlatformUtil.CONTROL_KEY_MASK | KeyEvent.ALT_DOWN_MASK ), "_nextSearchResult" );
    // Moves down row by row from the first selected row and selects each row it passes. It stops
    // at the first leaf SourceInfoTree whose node accepts selection. For example, with row 3
    // selected, row 4 a folder and row 5 a leaf, it selects 4, moves on and stops at 5. If no row
    // qualifies, the last row stays selected.
    getActionMap().put( "_nextSearchResult", new AbstractAction() {
      public void actionPerformed( ActionEvent e )
      {
        int[] selectedRows = _tree.getSelectionRows();
        if( selectedRows.length > 0 )
        {
          int selectedRow = selectedRows[0];
          for( selectedRow++; selectedRow < _tree.getRowCount(); selectedRow++ )
          {
            _tree.setSelectionRow( selectedRow );
            _tree.scrollRowToVisible( selectedRow );
            // Reading the selection path back gives the node for the row just selected.
            Object lastPathComponent = _tree.getSelectionPath().getLastPathComponent();
            if( lastPathComponent instanceof SourceInfoTree &&
                ((SourceInfoTree)lastPathComponent).isLeaf() &&
                selectSourceInfoNode( ((SourceInfoTree)lastPathComponent).getSourceInfoNode() ) )
              {
                  break;
              }
          }
        }
      }
    } );
    getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_UP, PlatformUtil.CONTROL_KEY_MASK | KeyEvent.ALT_DOWN_MASK ), "_prevSearchResult" );
    // Same as next, moving upward and stopping at row 0.
    getActionMap().put( "_prevSearchResult", new AbstractAction() {
      public void actionPerformed( ActionEvent e )
      {
        int[] selectedRows = _tree.getSelectionRows();
        if( selectedRows.length > 0 )
        {
          int selectedRow = selectedRows[0];
          for( selectedRow--; selectedRow >= 0; selectedRow-- )
          {
            _tree.setSelectionRow( selectedRow );
            _tree.scrollRowToVisible( selectedRow );
            Object lastPathComponent = _tree.getSelectionPath().getLastPathComponent();
            if( lastPathComponent instanceof SourceInfoTree &&
                ((SourceInfoTree)lastPathComponent).isLeaf() &&
                selectSourceInfoNode( ((SourceInfoTree)lastPathComponent).getSourceInfoNode() ) )
              {
                  break;
              }
          }
        }
      }
    } ); 
    // Tabs are kept in binding order. getShowingTab takes the first one that is showing and has a
    // selection.
    BOUND_TABS.add( this );
    ActionResources studioActions = ResourceBundleFactory.instance().getActionResources( StudioActions.class.getName() );
    studioActions.handleBindAction( "_nextSearchResult", NEXT_RESULT );
    studioActions.handleBindAction( "_prevSearchResult", PREV_RESULT );
  }

  private static class ShowingTabActionHandler implements ConditionalActionHandler
  {
    private final String _strAction;

    ShowingTabActionHandler( String strAction )
    {
      _strAction = strAction;
    }

    /**
     * Enabled while a results tab shows with a selected row to move on from.
     */
    public boolean isEnabled()
    {
      return getShowingTab() != null;
    }

    public void actionPerformed( ActionEvent e )
    {
      // Looks up the showing tab again at action time, since the one found by isEnabled may have
      // changed.
      SearchResultsTab tab = getShowingTab();
      if( tab != null )
      {
        // The action was put in the tab's action map under this name by bindActions.
        tab.getActionMap().get( _strAction ).actionPerformed( e );
      }
    }

    /**
     * Returns null when no bound tab is both showing and has a selected row.
     */
    private static SearchResultsTab getShowingTab()
    {
      for( SearchResultsTab tab : BOUND_TABS )
      {
        if( tab.isShowing() && tab._tree.getSelectionCount() > 0 )
        {
          return tab;
        }
      }
      return null;
    }
  }

  /**
   * Reverses bindActions. The studio-level next and previous actions are unbound only when the
   * last bound tab leaves the list, because the same two handlers serve every tab. The tab's
   * resources are cleared last.
   */
  void unbindActions()
  {
    _resourcesBound = false;
    ActionResources actions = ResourceBundleFactory.instance().getActionResources( SearchActions.class.getName(), this );
    actions.handleUnbindAction( _strAction );
    actions.handleUnbindAction( "_actionSearchExpandAll" );
    actions.handleUnbindAction( "_actionSearchCollapseAll" );
    actions.handleUnbindAction( "_actionSearchCancel" );
    BOUND_TABS.remove( this );
    if( BOUND_TABS.isEmpty() )
    {
      ActionResources studioActions = ResourceBundleFactory.instance().getActionResources( StudioActions.class.getName() );
      studioActions.handleUnbindAction( "_nextSearchResult", NEXT_RESULT );
      studioActions.handleUnbindAction( "_prevSearchResult", PREV_RESULT );
    }
    ResourceBundleFactory.instance().clearResource( this );
  }

  /**
   * Guarded by _resourcesBound, so a second call does nothing.
   */
  public void dispose()
  {
    if( _resourcesBound )
    {
      unbindActions();
      _actionHandler = null;
    }
  }

  /**
   * Chooses between global and local replace the same way the selection overload does.
   */
  void replaceAll()
  {
    if( isReplaceGlobal() )
    {
      globalReplaceAll();
    }
    else
    {
      localReplaceAll();
    }
  }

  void replaceAll( TreePath[] selected )
  {
    if( isReplaceGlobal() )
    {
      globalReplaceAll( selected );
    }
    else
    {
      localReplaceAll( selected );
    }
  }

  /**
   * Replaces all occurrences in all local results.
   */
  private void localReplaceAll()
  {
    // Begin runs before any node is replaced, and end runs in finally so the batch closes even
    // when a replace throws.
    localReplaceAllBegin();
    try
    {
      replaceAllLocalSilent( _searchTree );
    }
    finally
    {
      localReplaceAllEnd();
    }
  }

  /**
   * Replaces all occurrences in all local results, according to the specified tree paths.
   */
  private void localReplaceAll( TreePath[] selected )
  {
    // Same begin and end pairing as the overload without a selection.
    localReplaceAllBegin();
    try
    {
      replaceAllLocalSilent( _searchTree, selected );
    }
    finally
    {
      localReplaceAllEnd();
    }
  }

  /**
   * Replaces in the node itself, then recurses into the children from the last index down to the
   * first.
   */
  void replaceAllLocalSilent( SourceInfoTree tree )
  {
    SourceInfoNode node = tree.getSourceInfoNode();
    localReplace( node );
    int iChildCount = tree.getChildCount();
    for( int i = iChildCount - 1; i >= 0; i-- )
    {
      SourceInfoTree child = (SourceInfoTree)tree.getChildAt( i );
      replaceAllLocalSilent( child );
    }
  }

  /**
   * The node passed in is always replaced. A direct child is replaced, with its whole subtree,
   * only when some selected path ends at that child. For example, if only child B is selected, the
   * root and all of B's subtree are replaced and sibling A is skipped. A selected grandchild whose
   * parent is not selected is not reached.
   */
  void replaceAllLocalSilent( SourceInfoTree tree, TreePath[] selected )
  {
    SourceInfoNode node = tree.getSourceInfoNode();
    localReplace( node );
    int iChildCount = tree.getChildCount();
    for( int i = iChildCount - 1; i >= 0; i-- )
    {
      SourceInfoTree child = (SourceInfoTree)tree.getChildAt( i );
      for( TreePath treePath : selected )
      {
        // Guava's Objects.equal tolerates nulls on either side.
        if( Objects.equal( treePath.getLastPathComponent(), child ) )
        {
          replaceAllLocalSilent( child );
          break;
        }
      }
    }
  }

  public String getDisplayName()
  {
    return _strDisplayName != null ? _strDisplayName : _strDisplayKey;
  }

  /**
   * Builds a new automator each call and wraps it in SafeAutomatorProxy behind the
   * ISearchResultsTabAutomator interface.
   */
  public ISearchResultsTabAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( ISearchResultsTabAutomator.class, new SearchResultsTabAutomator() );
  }

  /**
   * The filter labels and checkboxes resolve their text in getText overrides, so invalidating the
   * component tree is the only step done here.
   */
  public void localeChanged()
  {
    StudioUtilities.invalidateTree( this );
  }

  public String getDisplayKeyArg()
  {
    return _strDisplayKeyArg;
  }

  /**
   * doReplaceAll runs replaceAll without closing the tab, unlike the Replace All button.
   */
  public class SearchResultsTabAutomator implements ISearchResultsTabAutomator
  {

    public SourceInfoTree getResults()
    {
      return _searchTree;
    }

    public void doReplaceAll()
    {
      replaceAll();
    }

    public void close()
    {
      SearchResultsTab.this.close();
    }
  }

  /**
   * Bound to "_actionSearchExpandAll" in bindActions and always enabled.
   */
  class SearchExpandAllActionHandler implements ConditionalActionHandler
  {
    public void actionPerformed( ActionEvent e )
    {
      expandAll();
    }
  
    public boolean isEnabled()
    {
      return true;
    }
  }

  /**
   * Bound to "_actionSearchCollapseAll" and always enabled.
   */
  class SearchCollapseAllActionHandler implements ConditionalActionHandler
  {
    public void actionPerformed( ActionEvent e )
    {
      collapseAll();
    }
  
    public boolean isEnabled()
    {
      return true;
    }
  }

  /**
   * Bound to "_actionSearchCancel". It only closes the tab and does not dispose it.
   */
  class SearchCancelActionHandler implements ConditionalActionHandler
  {
    public void actionPerformed( ActionEvent e )
    {
      close();
    }
  
    public boolean isEnabled()
    {
      return true;
    }
  }

  /**
   * Listeners are notified with the clicked node as the event source.
   */
  public void addNodeChangeListener( ChangeListener l )
  {
    _nodeListenerList.add( ChangeListener.class, l );
  }

  public void removeNodeChangeListener( ChangeListener l )
  {
    _nodeListenerList.remove( ChangeListener.class, l );
  }

  /**
   * Defers notification to the event queue, so listeners run after the current mouse event has
   * been handled.
   */
  protected void fireNodeChanged( final EventListenerList list, final ChangeEvent e )
  {
    EventQueue.invokeLater(
      new Runnable() {
        public void run()
        {
          fireNodeChangedNow( list, e );
        }
      } );
  }

  /**
   * EventListenerList stores pairs of class and listener. With two listeners the array has length
   * 4, so i visits 2 and then 0.
   */
  protected void fireNodeChangedNow( EventListenerList list, ChangeEvent e )
  {
    // Guaranteed to return a non-null array
    Object[] listeners = list.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for( int i = listeners.length - 2; i >= 0; i -= 2 )
    {
      if( listeners[ i ] == ChangeListener.class )
      {
        ((ChangeListener)listeners[ i + 1 ]).stateChanged( e );
      }
    }
  }

  /**
   * A single click only notifies node listeners. A double click also opens the result, and Enter
   * opens the selected result.
   */
  class SearchTreeListener extends MouseAdapter implements KeyListener
  {
    public void mouseClicked( MouseEvent e )
    {
      TreePath path = _tree.getPathForLocation( e.getX(), e.getY() );
      if( path == null )
      {
        return;
      }
  
      // Cast is safe only while every node in the model is a SourceInfoTree.
      SourceInfoTree tree = (SourceInfoTree)path.getLastPathComponent();
      if( e.getClickCount() == 2 )
      {
        selectSourceInfoNode( tree.getSourceInfoNode() );
      }
      // Fires for single and double clicks alike, after any double-click selection.
      fireNodeChanged( _nodeListenerList, new ChangeEvent( tree ) );
      e.consume();
    }
  
    public void keyTyped( KeyEvent e )
    {
      // Enter arrives in keyTyped as the '\n' character. With no selection, nothing happens.
      if( e.getKeyChar() == '\n' )
      {
        TreePath path = _tree.getSelectionPath();
        if( path == null )
        {
          return;
        }
        SourceInfoTree tree = (SourceInfoTree)path.getLastPathComponent();
        selectSourceInfoNode( tree.getSourceInfoNode() );
      }
    }
  
    public void keyPressed( KeyEvent e )
    {
    }
  
    public void keyReleased( KeyEvent e )
    {
    }
  }

  /**
   * One label is reused for every row. getTreeCellRendererComponent stores the row's state and
   * configure sets its text and icon. paint then draws the selection background and focus outline
   * itself before the label paints.
   */
  class SearchTreeCellRenderer extends JLabel implements TreeCellRenderer
  {
    protected boolean _bSelected;
    protected SourceInfoTree _searchTree;
    private JTree _tree;
    private int _iconHeight;

    /**
     * A null value leaves the previous row's state in place, but the same label is still returned.
     */
    public synchronized Component getTreeCellRendererComponent( JTree tree, Object value,
                                                                boolean bSelected, boolean bExpanded,
                                                                boolean bLeaf, int iRow, boolean bHasFocus )
    {
      if( value != null )
      {
        _searchTree = (SourceInfoTree)value;
        _bSelected = bSelected;
        _tree = tree;
        configure();
      }
      return this;
    }

    /**
     * The root gets the results icon. A node with children shows error, then warning, then the
     * results icon by what it contains. A leaf shows error when the node is an error, a warning
     * icon when it contains warnings, and no icon otherwise.
     */
    public void configure()
    {
      if( _searchTree == null )
      {
        return;
      }
      SourceInfoNode node = _searchTree.getSourceInfoNode();
      setText( node.getDisplayName() );
      ImageIcon icon;
      // Identity comparison against the model's current root.
      if( _searchTree == _tree.getModel().getRoot() )
      {
        icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FindResults.png" );
      }
      else if( _searchTree.getChildCount() > 0 )
      {
        if( node.containsErrors() )
        {
          icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/error.png" );
        }
        else if( node.containsWarnings() )
        {
          icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/warning.png" );
        }
        else
        {
          icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FindResults.png" );
        }
      }
      else if( node.isError() )
      {
        icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/error.png" );
      }
      else if( node.containsWarnings() )
      {
        icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/warning.png" );
      }
      else
      {
        icon = null;
      }
      setIcon( icon );
    }

    /**
     * With both icon and text, the background starts after the icon. For example, a 16 px icon
     * with a 4 px gap gives offset 19, so the fill spans getWidth() minus 20. A selected row in a
     * focused tree also gets a dashed rectangle over the same area.
     */
    public void paint( Graphics g )
    {
      Color bkColor;
      if( _bSelected )
      {
        bkColor = _tree.isEnabled() ? UIManager.getColor( "textHighlight" ) : DesktopProperties.CONTROL_SHADOW.get();
      }
      else
      {
        bkColor = _tree.getBackground();
        if( bkColor == null )
        {
          bkColor = getBackground();
        }
      }
      if( bkColor != null )
      {
        Icon currentIcon = getIcon();

        g.setColor( bkColor );
        // Draw the background
        if( currentIcon != null && getText() != null )
        {
          int offset = (currentIcon.getIconWidth() + getIconTextGap()) - 1;
          g.fillRect( offset, 0, getWidth() - 1 - offset, getHeight() - 1 );
          if( _bSelected && _tree.hasFocus() )
          {
            g.setColor( _tree.isEnabled() ? UIManager.getColor( "textHighlightText" ) : DesktopProperties.CONTROL_LIGHT.get() );
            BasicGraphicsUtils.drawDashedRect( g, offset, 0,
                                               getWidth() - 1 - offset, getHeight() - 1 );
          }
        }
        else
        {
          g.fillRect( 0, 0, getWidth() - 1, getHeight() - 1 );
          if( _bSelected && _tree.hasFocus() )
          {
            g.setColor( _tree.isEnabled() ? UIManager.getColor( "textHighlightText" ) : DesktopProperties.CONTROL_LIGHT.get() );
            BasicGraphicsUtils.drawDashedRect( g, 0, 0, getWidth() - 1, getHeight() - 1 );
          }
        }
        g.setColor( bkColor );
      }
  
      // The foreground is set on every paint, because the same label draws selected and unselected
      // rows, enabled or not.
      setForeground( _bSelected ?
                     (_tree.isEnabled() ? UIManager.getColor( "textHighlightText" ) : DesktopProperties.CONTROL_LIGHT.get()) :
                     (_tree.isEnabled() ? UIManager.getColor( "textText" ) : DesktopProperties.CONTROL_SHADOW.get()) );

      super.paint( g );
    }

    /**
     * Adds 3 px of width and makes the height at least the icon height plus 2. For example, 15 px
     * text with a 16 px icon gives 18. Because the row height is -1, this sets each row's height.
     */
    public Dimension getPreferredSize()
    {
      Dimension dim = super.getPreferredSize();
      if( dim != null )
      {
        int height = dim.height;
        if( _iconHeight > 0 )
        {
          height = Math.max( height, _iconHeight +2 );
        }
        dim = new Dimension( dim.width + 3, height );
      }
      return dim;
    }

    /**
     * Records the icon height for getPreferredSize; a null icon resets it to 0.
     */
    public void setIcon( Icon icon )
    {
      super.setIcon( icon );
      if( icon != null )
      {
        _iconHeight = icon.getIconHeight();
      }
      else
      {
        _iconHeight = 0;
      }
    }
  }

  /**
   * With warnings hidden, only nodes that contain errors match. A node with warnings and no errors
   * is then dropped.
   */
  private class WarningsFilter implements TreeNodeFilter<SourceInfoTree>
  {
    boolean _showWarnings = true;

    public boolean matches( SourceInfoTree node )
    {
      SourceInfoNode infoNode = node.getSourceInfoNode();
      return _showWarnings || infoNode.containsErrors();
    }

    public void setShowWarnings( boolean showWarnings )
    {
      _showWarnings = showWarnings;
    }
  }

  /**
   * With errors hidden, a node matches only if warnings are shown and it contains warnings. With
   * both unchecked, no node matches this filter.
   */
  private class ErrorsFilter implements TreeNodeFilter<SourceInfoTree>
  {
    boolean _showErrors = true;

    private ErrorsFilter( WarningsFilter warningsFilter )
    {
      // Assigns the enclosing tab's _warningsFilter, which matches reads. setSourceInfoTree passes
      // the filter it has just stored there, so the value is unchanged.
      _warningsFilter = warningsFilter;
    }

    public boolean matches( SourceInfoTree node )
    {
      SourceInfoNode infoNode = node.getSourceInfoNode();
      return _showErrors || _warningsFilter._showWarnings && infoNode.containsWarnings();
    }

    public void setShowErrors( boolean showErrors )
    {
      _showErrors = showErrors;
    }
  }
}
