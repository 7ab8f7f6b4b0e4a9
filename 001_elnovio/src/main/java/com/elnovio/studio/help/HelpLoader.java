/*
 * Builds and runs one Swing window for browsing API help: a tree of packages and features on the
 * left that is filled as it expands, a search result list that can take the tree's place, and an
 * HTML viewer on the right. display() builds an instance and stores it in
 * HelpLoaderDelegate.HTML_VIEWER_PROVIDER, which reaches the viewer through getViewer; closeFrame
 * clears both the static frame and that provider. A static HelpTextRecordHandler backs the text
 * search; it is loaded from a data file in the type info directory or rebuilt by reindexing. While
 * it is null, searching only shows a message that search is unavailable. Selecting a feature node
 * calls its select method, and double-clicking one opens its declaration in the editor.
 */
package com.elnovio.studio.help;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.help.HelpLoaderDelegate.AbstractHelpSourceInfoNode;
import com.elnovio.studio.help.HelpLoaderDelegate.HelpSourceInfoNode;
import com.elnovio.studio.help.HelpLoaderDelegate.PackageSourceInfoNode;
import com.elnovio.studio.help.HelpLoaderDelegate.RootHelpSourceInfoNode;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;
import com.elnovio.studio.util.HtmlViewer;
import com.elnovio.studio.util.IRunnableWithProgress;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;

import gw.lang.tidb.IFeatureInfoId;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;
import gw.util.IProgressCallback;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;

/**
 * The constructor is private, so only display() creates instances; each holds its own widgets,
 * while the frame and the search handler are static and outlive it.
 */
public final class HelpLoader implements IHtmlViewerProvider
{
  /**
   * Shared by every instance; null means no search index is open. rebuildIndex replaces it and
   * closeTextSearch closes it and sets it back to null.
   */
  private static HelpTextRecordHandler _handler = null;

  /**
   * Root of the navigation tree, built around a RootHelpSourceInfoNode and filled by refreshTree
   * once the tree widget exists.
   */
  private final HelpTreeNode _rootSourceInfoTree;

  private JTextField _searchField;
  private JButton _doSearchButton;
  private static JFrame _frame; // static so we can search the frame to see if its already open
  private JTree _leftNavigationTree;
  private JScrollPane _navigationScrollPane;
  /**
   * Holds HelpSourceInfoNode entries, or a single message string when a search finds nothing.
   */
  private JList _searchResults;
  private JScrollPane _searchResultScrollPane;
  private HtmlViewer _rightViewer;
  private String _lastModifiedText; // initialized on demand

  /**
   * If the frame is still visible it is only brought to the front and nothing new is built.
   * Otherwise the constructor creates, fills and shows the window, and the new instance becomes
   * the delegate's viewer provider.
   */
  public static void display()
  {
    if( _frame != null )
    {
      if( _frame.isVisible() )
      {
        _frame.toFront();
      }
      else
      {
        // A frame that exists but is hidden is dropped rather than shown again, so the check below
        // builds a fresh window.
        _frame = null;
      }
    }
    if( _frame == null )
    {
      HelpLoaderDelegate.HTML_VIEWER_PROVIDER = new HelpLoader();
    }
  }

  /**
   * configUI must run first because it creates _frame and _leftNavigationTree, which the centering
   * call and refreshTree use. Errors from refreshTree go to the studio's exception handler, so the
   * window is still shown with whatever tree was built.
   */
  private HelpLoader()
  {
    // The handler is loaded at most once across instances, and only when its data file exists;
    // otherwise it stays null and search stays unavailable until a reindex.
    if( _handler == null )
    {
      File dataFile = new File( StudioFrame.getDirectoryForTypeInfoDB(), "helprecorddata.gwdb" );
      if( dataFile.exists() )
      {
        _handler = HelpTextRecordHandler.load( StudioFrame.getDirectoryForTypeInfoDB() );
      }
    }
    _rootSourceInfoTree = new HelpTreeNode( null, new RootHelpSourceInfoNode() );
    configUI();
    // Centering happens only when the main studio frame exists; otherwise the window keeps its
    // default position.
    if( StudioFrame.exists() )
    {
      StudioUtilities.centerWindowInFrame( _frame, null );
    }
    try
    {
      refreshTree();
    }
    catch( Throwable t )
    {
      StudioFrame.handleUncaughtException( t );
    }
    _frame.setVisible( true );
  }

  private void configUI()
  {
    // This assigns the static field that display() checks to decide whether a window is already
    // open.
    _frame = new JFrame( StudioDisplayKeys.instance().resolve( "HelpLoader.Gosu_API_Reference" ) );
    _frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
    _frame.setIconImage( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Elnovio_icon_16.gif" ).getImage() );
    // Closing goes through closeFrame so the static frame and the provider are cleared as well as
    // the window disposed.
    _frame.addWindowListener( new WindowAdapter()
    {
      @Override
      public void windowClosing( WindowEvent e )
      {
        closeFrame();
      }
    } );
    _frame.setSize( 600, 500 );

    JComponent treeComponent = configTree();
    JComponent viewerComponent = configViewer();
    CollapsibleSplitPane splitPane = new CollapsibleSplitPane( 0, treeComponent, viewerComponent );
    splitPane.setPosition( 30 );
    _frame.getContentPane().add( splitPane );
  }

  /**
   * Builds the left side: the search controls in the north, and below them one row box holding
   * both the tree pane and the result pane. Only one of the two is visible at a time, and the
   * results start hidden.
   */
  private JComponent configTree()
  {
    Box searchPanel = new Box( BoxLayout.PAGE_AXIS );
    addSearchFieldBar( searchPanel );
    addSearchButtonBar( searchPanel );
    addIndexInfoBar( searchPanel );
    addIndexButtonBar( searchPanel );
    searchPanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

    Box navigationPanel = new Box( BoxLayout.LINE_AXIS );
    _leftNavigationTree = createJTree( _rootSourceInfoTree );
    // Package nodes get their children only when their parent expands, through this listener, so
    // the first load stays small.
    _leftNavigationTree.addTreeWillExpandListener( getTreeWillExpandListener() );
    _navigationScrollPane = new JScrollPane( _leftNavigationTree );
    _navigationScrollPane.setBorder( null );
    navigationPanel.add( _navigationScrollPane );

    _searchResults = new JList( new DefaultListModel() );
    _searchResults.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    _searchResults.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    _searchResults.setCellRenderer( new HelpTreeListCellRenderer() );
    _searchResults.addListSelectionListener( new ListSelectionListener()
    {
      public void valueChanged( ListSelectionEvent e )
      {
        // Events sent while a selection is still changing are ignored. The message string is not a
        // HelpSourceInfoNode, so selecting it does nothing.
        if( !e.getValueIsAdjusting() )
        {
          Object value = _searchResults.getSelectedValue();
          if( value instanceof HelpSourceInfoNode )
          {
            HelpSourceInfoNode node = (HelpSourceInfoNode)value;
            node.select();
          }
        }
      }
    } );
    _searchResultScrollPane = new JScrollPane( _searchResults );
    _searchResultScrollPane.setBorder( null );
    navigationPanel.add( _searchResultScrollPane );
    _searchResultScrollPane.setVisible( false );

    JPanel leftPanel = new JPanel( new BorderLayout() );
    leftPanel.add( searchPanel, BorderLayout.NORTH );
    leftPanel.add( navigationPanel, BorderLayout.CENTER );
    return leftPanel;
  }

  private void addSearchFieldBar( Box searchPanel )
  {
    JPanel searchFieldBar = new JPanel();
    searchFieldBar.setLayout( new BorderLayout() );
    _searchField = new JTextField();
    _searchField.setColumns( 20 );
    // Pressing Enter in the field and clicking the search button both run a SearchActionListener;
    // it keeps no state, so two separate instances behave the same.
    _searchField.addActionListener( new SearchActionListener() );
    searchFieldBar.add( _searchField, BorderLayout.CENTER );
    JButton clearSearchButton = new XPToolBarButton( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/delete_small.png" ) );
    clearSearchButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Clearing the text brings back the tree only if the results were showing; otherwise the
        // layout is left alone.
        _searchField.setText( "" );
        if( _searchResultScrollPane.isVisible() )
        {
          _searchResultScrollPane.setVisible( false );
          _navigationScrollPane.setVisible( true );
          _navigationScrollPane.getParent().revalidate();
        }
      }
    } );
    searchFieldBar.add( clearSearchButton, BorderLayout.EAST );
    searchFieldBar.setAlignmentX( Component.LEFT_ALIGNMENT );
    searchPanel.add( searchFieldBar );
    searchPanel.add( Box.createVerticalStrut( 2 ) );
  }

  private JButton addSearchButtonBar( Box searchPanel )
  {
    JPanel searchButtonsBar = new JPanel();
    searchButtonsBar.setLayout( new BorderLayout() );
    _doSearchButton = new JButton( StudioDisplayKeys.instance().resolve( "HelpLoader.Search" ) );
    // Enabled only if an index was loaded when the window was built; rebuildIndex enables it after
    // a rescan.
    _doSearchButton.setEnabled( _handler != null );
    _doSearchButton.addActionListener( new SearchActionListener() );
    searchButtonsBar.add( _doSearchButton, BorderLayout.CENTER );
    searchButtonsBar.setAlignmentX( Component.LEFT_ALIGNMENT );
    searchPanel.add( searchButtonsBar );
    searchPanel.add( Box.createVerticalStrut( 2 ) );
    return _doSearchButton;
  }

  private JTree createJTree( HelpTreeNode rootSourceInfoTree )
  {
    final JTree tree = new JTree( rootSourceInfoTree );
    tree.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    tree.setCellRenderer( new HelpTreeCellRenderer() );
    // A single click calls selectPath even when the row is already selected, which the selection
    // listener does not report because nothing changed. A double click opens the declaration
    // instead.
    tree.addMouseListener( new MouseAdapter()
    {
      @Override
      public void mouseClicked( MouseEvent e )
      {
        // Clicks that fall outside any row give a null path and are ignored.
        TreePath path = tree.getPathForLocation( e.getX(), e.getY() );
        if( path != null )
        {
          if( e.getClickCount() == 1 )
          {
            selectPath( path );
          }
          else if( e.getClickCount() == 2 )
          {
            doubleClickPath( path );
          }
        }
      }
    } );
    tree.addTreeSelectionListener( new TreeSelectionListener()
    {
      public void valueChanged( TreeSelectionEvent e )
      {
        selectPath( e.getPath() );
      }
    } );
    return tree;
  }

  private void addIndexInfoBar( Box searchPanel )
  {
    JPanel indexInfoBar = new JPanel();
    indexInfoBar.setLayout( new BorderLayout() );
    // The label gets its text by overriding getText, so it is worked out each time it is painted,
    // through the cache in getLastIndexedText.
    JLabel lastIndexedLabel = new JLabel()
    {
      @Override
      public String getText()
      {
        return getLastIndexedText( this );
      }
    };
    lastIndexedLabel.setFont( lastIndexedLabel.getFont().deriveFont( 10f ) );
    indexInfoBar.add( lastIndexedLabel, BorderLayout.CENTER );
    indexInfoBar.setAlignmentX( Component.LEFT_ALIGNMENT );
    searchPanel.add( indexInfoBar );
  }

  private void addIndexButtonBar( Box searchPanel )
  {
    Box box = new Box( BoxLayout.LINE_AXIS );
    JButton reindexButton = new JButton( StudioDisplayKeys.instance().resolve( "HelpLoader.Reindex" ) );
    reindexButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        rebuildIndex();
      }
    } );
    reindexButton.setFont( reindexButton.getFont().deriveFont( 10f ) );
    box.add( reindexButton );
    box.add( Box.createHorizontalGlue() );
    box.setAlignmentX( Component.LEFT_ALIGNMENT );
    searchPanel.add( box );
  }

  /**
   * Works the text out once and caches it until a reindex clears the cache. It also sets the label
   * colour, so the colour changes only when the text is recomputed. For example, with no handler
   * the label reads the never-indexed text in red; once an index exists, it shows the last-indexed
   * prefix plus the formatted timestamp in black.
   */
  private String getLastIndexedText( JLabel jlabel )
  {
    if( _lastModifiedText == null )
    {
      if( _handler == null )
      {
        _lastModifiedText = StudioDisplayKeys.instance().resolve( "HelpLoader.Never_indexed" );
        jlabel.setForeground( Color.RED );
      }
      else
      {
        _lastModifiedText = StudioDisplayKeys.instance().resolve( "HelpLoader.Last_indexed_" )
          + DateFormat.getInstance().format( new Date( _handler.getLastIndexed() ) );
        jlabel.setForeground( Color.BLACK );
      }
    }
    return _lastModifiedText;
  }

  /**
   * With an existing index, the last run's duration is split by getPeriodBreakdown and scanned
   * from the last entry down to index 2. The first non-zero entry gives the warning. For example,
   * with a breakdown of {7, 30, 0, 2, 0}, index 4 is zero, index 3 holds 2, and the message uses
   * "2 " plus TIMING_TEXT[3]. If only entries 0 and 1 are non-zero, no message is built and the
   * rebuild starts without asking.
   */
  private void rebuildIndex()
  {
    boolean accept = true;
    if( _handler != null )
    {
      String message = null;
      int timeTaken = (int)_handler.getTimeTaken();
      int[] breakdown = HelpLoaderDelegate.getPeriodBreakdown( timeTaken );
      for( int i = breakdown.length - 1; i >= 2; i-- )
      {
        int index = breakdown[i];
        if( index != 0 )
        {
          message = StudioDisplayKeys.instance().resolve(
            "HelpLoader.Last_index_operation_took_over_", index + " " + HelpLoaderDelegate.TIMING_TEXT[i] );
          break;
        }
      }
      if( message != null )
      {
        // Any answer other than Yes cancels the rebuild. With no prior index there is no question
        // and the rebuild always proceeds.
        accept = MessageDisplay.displayConfirmation( message, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
      }
    }
    if( accept )
    {
      ProgressFeedback.runWithProgress( StudioDisplayKeys.instance().resolve( "HelpLoader.Rebuilding_index___" ), new IRunnableWithProgress()
      {
        public void run( IProgressCallback cbProgress )
        {
          // The old handler is closed and cleared before rescanning, so _handler stays null until
          // rescan returns the new one.
          closeTextSearch();
          _handler = HelpTextRecordHandler.rescan( StudioFrame.getDirectoryForTypeInfoDB(), cbProgress );
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              // Clearing the cache makes the next paint recompute both the label text and its
              // colour from the new handler.
              _lastModifiedText = null;
              _doSearchButton.setEnabled( true );
              // The label works its text out when painted, so it is painted again.
              _frame.repaint();
            }
          } );
        }
      }, true, false );
    }
  }

  /**
   * The viewer is read-only; other code writes pages into it through getViewer.
   */
  private JComponent configViewer()
  {
    _rightViewer = new HtmlViewer();
    _rightViewer.setEditable( false );
    _rightViewer.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    JScrollPane scrollPane = new JScrollPane( _rightViewer );
    scrollPane.setBorder( null );
    return scrollPane;
  }

  /**
   * One renderer paints every row. It remembers the node being painted so that getIcon, which runs
   * while painting, can pick an icon from that node's kind.
   */
  private static class HelpTreeCellRenderer extends DefaultTreeCellRenderer
  {
    private HelpTreeNode _treeNode;

    @Override
    public synchronized Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
      super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
      _treeNode = (HelpTreeNode)value;
      return this;
    }

    @Override
    public Icon getIcon()
    {
      // The root gets no icon, and packages keep the default folder or leaf icon.
      AbstractHelpSourceInfoNode node = _treeNode.getSourceInfoNode();
      if( node instanceof RootHelpSourceInfoNode )
      {
        return null;
      }
      if( node instanceof PackageSourceInfoNode )
      {
        return super.getIcon();
      }
      // Any node that is neither root nor package is treated as a feature node; a missing node
      // falls back to the default icon.
      HelpSourceInfoNode infoNode = (HelpSourceInfoNode)node;
      if( infoNode == null )
      {
        return super.getIcon();
      }
      // TYPEREF uses the class icon, PROPERTY the field icon, METHOD and CTOR the method icon, and
      // any other feature type the default.
      IFeatureInfoId.FeatureType featureType = infoNode.getFeatureInfoRecord().getFeatureInfoID().getFeatureType();
      if( featureType == IFeatureInfoId.FeatureType.TYPEREF )
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );
      }
      else if( featureType == IFeatureInfoId.FeatureType.PROPERTY )
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Field.png" );
      }
      else if( featureType == IFeatureInfoId.FeatureType.METHOD || featureType == IFeatureInfoId.FeatureType.CTOR )
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Method.png" );
      }
      return super.getIcon();
    }
  }

  /**
   * Uses the same icon choice as the tree renderer. The message string clears _node, so it gets
   * the default icon.
   */
  private static class HelpTreeListCellRenderer extends DefaultListCellRenderer
  {
    private HelpSourceInfoNode _node;

    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
    {
      super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
      if( value instanceof HelpSourceInfoNode )
      {
        _node = (HelpSourceInfoNode)value;
      }
      else
      {
        _node = null;
      }
      return this;
    }

    @Override
    public Icon getIcon()
    {
      if( _node == null )
      {
        return super.getIcon();
      }
      IFeatureInfoId.FeatureType featureType = _node.getFeatureInfoRecord().getFeatureInfoID().getFeatureType();
      if( featureType == IFeatureInfoId.FeatureType.TYPEREF )
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );
      }
      else if( featureType == IFeatureInfoId.FeatureType.PROPERTY )
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Field.png" );
      }
      else if( featureType == IFeatureInfoId.FeatureType.METHOD || featureType == IFeatureInfoId.FeatureType.CTOR )
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Method.png" );
      }
      return super.getIcon();
    }
  }

  /**
   * Before a node expands, builds the contents of each of its package children that have no
   * children yet, so they are ready one level ahead. Children that already have nodes are skipped,
   * so a filled package is not built twice. The work runs through runWithPossibleDialog, which may
   * show progress for it.
   */
  private TreeWillExpandListener getTreeWillExpandListener()
  {
    return new TreeWillExpandListener()
    {
      public void treeWillExpand( final TreeExpansionEvent event ) throws ExpandVetoException
      {
        final TreePath path = event.getPath();
        HelpTreeNode infoTree = (HelpTreeNode)path.getLastPathComponent();
        final Callable callable = new Callable()
        {
          public Object call() throws Exception
          {
            for( HelpTreeNode subtree: infoTree.getChildren() )
            {
              if( subtree.getChildCount() == 0 )
              {
                AbstractHelpSourceInfoNode sourceInfoNode = subtree.getSourceInfoNode();
                if( sourceInfoNode instanceof PackageSourceInfoNode )
                {
                  PackageSourceInfoNode packageInfoNode = (PackageSourceInfoNode)sourceInfoNode;
                  HelpLoaderDelegate.constructPackageNode( subtree, packageInfoNode.getPackageData(), false );
                }
              }
            }
            return null;
          }
        };
        ProgressFeedback.runWithPossibleDialog( callable, StudioDisplayKeys.instance().resolve( "HelpLoader.Refreshing_tree___" ) );
      }

      public void treeWillCollapse( TreeExpansionEvent event ) throws ExpandVetoException
      {
        // nop
      }
    };
  }

  /**
   * Empty text does nothing, and a missing index shows a message. Otherwise the search runs under
   * a progress dialog, swaps the tree for the result pane, and fills the list with the hits.
   */
  private class SearchActionListener implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      if( StringUtils.isEmpty( _searchField.getText() ) )
      {
        return;
      }
      if( _handler == null )
      {
        MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "HelpLoader.Search_is_not_available_unless_the_docu" ) );
      }
      else
      {
        ProgressFeedback.runWithProgress( StudioDisplayKeys.instance().resolve( "HelpLoader.Searching___" ), new IRunnableWithProgress()
        {
          public void run( IProgressCallback cbProgress )
          {
            // Widget changes here and the model swap below are both queued with invokeLater, so
            // they run on the event thread in that order.
            EventQueue.invokeLater( new Runnable()
            {
              public void run()
              {
                _navigationScrollPane.setVisible( false );
                _searchResultScrollPane.setVisible( true );
                // A scroll pane lays out only itself when shown, so the panel holding both is laid out
                // again to give the results their room.
                _searchResultScrollPane.getParent().revalidate();
              }
            } );

            // Checking for abort before and after the search means a cancelled run leaves the
            // earlier list model in place.
            if( cbProgress.isAbort() )
            {
              return;
            }

            // The field text is read again here, so the search uses the text as it is when the
            // search starts.
            final SortedSet<HelpTextRecord> records = _handler.search( cbProgress, _searchField.getText() );
            if( cbProgress.isAbort() )
            {
              return;
            }

            // The model is built in full and installed in one call, so the list never shows part
            // of a result set.
            final DefaultListModel listModel = new DefaultListModel();
            for( HelpTextRecord record: records )
            {
              try
              {
                HelpSourceInfoNode node = new HelpSourceInfoNode( record );
                listModel.addElement( node );
              }
              catch( Exception e )
              {
                // A record that cannot be wrapped is dropped, so the list can hold fewer entries
                // than the search returned; if every record fails, the message is shown.
                continue;
              }
            }

            if( listModel.isEmpty() )
            {
              listModel.addElement( StudioDisplayKeys.instance().resolve( "HelpLoader.No_results_found" ) );
            }

            EventQueue.invokeLater( new Runnable()
            {
              public void run()
              {
                _searchResults.setModel( listModel );
              }
            } );
          }
        }, false );
      }
    }
  }

  /**
   * Only feature nodes react. The declaration is found through the type info record finder, and
   * nothing opens when none is found.
   */
  private void doubleClickPath( TreePath path )
  {
    HelpTreeNode tree = (HelpTreeNode)path.getLastPathComponent();
    AbstractHelpSourceInfoNode node = tree.getSourceInfoNode();
    if( node != null && node instanceof HelpSourceInfoNode )
    {
      HelpSourceInfoNode sourceInfoNode = (HelpSourceInfoNode)node;
      IFeatureInfoRecord featureInfoRecord = sourceInfoNode.getFeatureInfoRecord();
      IFeatureInfoRecord decl = TypeInfoDatabaseInit.getFeatureInfoRecordFinder().findDeclaration( featureInfoRecord );
      if( decl != null )
      {
        TypeInfoDatabaseStudioUtil.openInEditorAndGoto( decl, false );
      }
    }
  }

  /**
   * The delegate fills the root first; then the new model is installed and the root selected.
   */
  private void refreshTree()
  {
    HelpLoaderDelegate.constructRootTree( _rootSourceInfoTree );
    updateTree( _rootSourceInfoTree, _rootSourceInfoTree );
  }

  /**
   * Each call installs a new DefaultTreeModel in place of the old one. Selecting the target then
   * fires the selection listener, which reaches selectPath.
   */
  private void updateTree( HelpTreeNode rootSourceInfoTree, HelpTreeNode thisSourceInfoTree )
  {
    DefaultTreeModel defaultTreeModel = new DefaultTreeModel( rootSourceInfoTree );
    _leftNavigationTree.setModel( defaultTreeModel );
    selectThisNode( rootSourceInfoTree, thisSourceInfoTree );
  }

  private void selectThisNode( HelpTreeNode rootSourceInfoTree, HelpTreeNode thisSourceInfoTree )
  {
    List<HelpTreeNode> paths = findPathToElement( rootSourceInfoTree, thisSourceInfoTree );
    _leftNavigationTree.setSelectionPath( new TreePath( paths.toArray( new Object[paths.size()] ) ) );
  }

  /**
   * Walks from the root through each node's first child until it reaches the target, so the target
   * must lie on that first-child chain. For example, if the target is the root, the result is
   * [root]; if it is the root's first grandchild on that chain, the result is [root, child,
   * grandchild].
   */
  private static List<HelpTreeNode> findPathToElement( HelpTreeNode rootSourceInfoTree, HelpTreeNode thisSourceInfoTree )
  {
    List<HelpTreeNode> paths = new ArrayList<HelpTreeNode>();
    HelpTreeNode currSourceInfoTree = rootSourceInfoTree;
    while( true )
    {
      if( currSourceInfoTree == thisSourceInfoTree )
      {
        break;
      }
      paths.add( currSourceInfoTree );
      currSourceInfoTree = currSourceInfoTree.getChildren().get( 0 ); // descend through the first child
    }
    paths.add( currSourceInfoTree );
    return paths;
  }

  /**
   * Only feature nodes show content; selecting the root or a package does nothing here.
   */
  private void selectPath( TreePath path )
  {
    HelpTreeNode infoTree = (HelpTreeNode)path.getLastPathComponent();
    AbstractHelpSourceInfoNode sourceInfoNode = infoTree.getSourceInfoNode();
    if( sourceInfoNode instanceof HelpSourceInfoNode )
    {
      HelpSourceInfoNode node = (HelpSourceInfoNode)sourceInfoNode;
      node.select();
    }
  }

  /**
   * Clearing the static frame lets display() build a new window, and clearing the provider stops
   * other code from using this viewer. The search handler stays open for the next window.
   */
  private void closeFrame()
  {
    _frame.dispose();
    _frame = null;
    HelpLoaderDelegate.HTML_VIEWER_PROVIDER = null;
  }

  /**
   * Static and public, so the index can be closed without a window. Afterwards searches report
   * that search is unavailable until a new index is loaded.
   */
  public static synchronized void closeTextSearch()
  {
    if( _handler != null )
    {
      _handler.close();
      _handler = null;
    }
  }

  /**
   * Returns the viewer created in configViewer; this is how the delegate's provider field reaches
   * the right-hand pane.
   */
  public HtmlViewer getViewer()
  {
    return _rightViewer;
  }
}
