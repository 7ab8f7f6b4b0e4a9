/*
 * Shows one test run as a Swing panel: a tree of suite, class and method results sits on one side
 * of a collapsible split, and a progress strip above an output tab sits on the other. Selecting a
 * tree node swaps in that node's cached output pane. updateOutput(node, true) refreshes that
 * node's pane and the pane of each ancestor, and it also feeds method results into the progress
 * strip. Toolbar buttons are bound by action name to inner handler classes. The filter and
 * tracking flags live in fields and are written through to the run/debug properties; dispose stops
 * the run and unbinds the actions.
 */
package com.elnovio.studio.junit;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.junit.ui.TestClassResult;
import com.elnovio.studio.junit.ui.TestMethodResult;
import com.elnovio.studio.junit.ui.TestStatusEnum;
import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.project.RunDebugProperties;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.resources.RunTestActions;
import com.elnovio.studio.resources.RunTestToolbars;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.splitpane.SplitPane;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ToggleToolBarButton;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.ConditionalActionHandler;
import com.elnovio.studio.util.actions.ToggleConditionalActionHandler;
import com.elnovio.studio.util.toolbars.ToolbarResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.ObjectUtils;

public class RunTestTab extends JPanel
{
  /**
   * Root of the results; it is also the root of the tree's model, and the progress strip reads its
   * running state, duration and test count.
   */
  private TestSuiteResult _testResultRoot;
  private EventListenerList _nodeListenerList;
  private JTree _tree;
  private ProgressFeedback _feedback;
  /**
   * One output pane per result node, created on first use and kept in the map, so switching the
   * selection back to a node reuses its pane.
   */
  private Map<ITestResultNode, OutputPane> _outputByNode;
  private JPanel _outputContainer;
  private ToolBar _topToolbar;
  private TestInstanceProperties _properties;
  private ToolBar _sideToolbar;
  private boolean _tracking;
  private boolean _filtered;
  /**
   * May be null; getTabProperties then falls back to the project-wide run/debug options.
   */
  private RunDebugProperties _runDebugProperties;

  public RunTestTab( final TestInstanceProperties properties )
  {
    // Passes no run/debug properties, so the flags are read from and written to the project-wide
    // options.
    this( null, properties.getTestSuiteResult( false ), properties, false );
  }

  public RunTestTab( TestSuiteResult testResultRoot, TestInstanceProperties properties, boolean bDebug )
  {
    this( null, testResultRoot, properties, bDebug );
  }

  /**
   * Fields are set before configUi because building the UI selects row 0, which already reads the
   * root and the output map.
   */
  RunTestTab( RunDebugProperties runDebugProperties, TestSuiteResult testResultRoot, TestInstanceProperties properties,
              boolean bDebug )
  {
    _runDebugProperties = runDebugProperties;
    _testResultRoot = testResultRoot;
    // unlink since we allow dynamic state (e.g., smoke test being toggled "run in browser" or not)
    _properties = ((TestInstanceProperties)properties.clone());
    _nodeListenerList = new EventListenerList();
    _outputByNode = new HashMap<ITestResultNode, OutputPane>();
    configUi( bDebug );
    // Registered only after configUi, so the handler it holds can reach a fully built tree and
    // progress strip.
    _testResultRoot.addListener( new TestResultsHandler( this ) );
  }

  public TestSuiteResult getTestResultRoot()
  {
    return _testResultRoot;
  }

  public TestInstanceProperties getProperties()
  {
    return _properties;
  }

  ProgressFeedback getFeedback()
  {
    return _feedback;
  }

  private void configUi( boolean bDebug )
  {
    setLayout( new BorderLayout() );

    JPanel panel = new JPanel( new BorderLayout() );

    // The true argument makes the model decide leaf status from getAllowsChildren, not from the
    // child count, so a class node with no results yet still shows as expandable.
    _tree = new JTree( new DefaultTreeModel( _testResultRoot, true ) );

    // linked to current node whenever it changes
    _tree.addTreeSelectionListener(
      new TreeSelectionListener()
      {
        public void valueChanged( TreeSelectionEvent e )
        {
          // Each selection change refreshes the chosen node and its ancestors without touching the
          // progress strip, then shows that node's pane.
          updateOutput( (ITestResultNode)e.getPath().getLastPathComponent() );
        }
      } );

    // Root initially expanded
    if( _testResultRoot.isNodeVisible() )
    {
      _tree.expandPath( _testResultRoot.getTreePath() );
    }
    else
    {
      // With the root hidden, root handles are needed or the first-level nodes could not be
      // opened.
      _tree.setShowsRootHandles( true );
      _tree.setRootVisible( false );

      if( _testResultRoot.getChildCount() > 0 )
      {
        // Only the first child is expanded; any others stay collapsed.
        _tree.expandPath( ((ITestResultNode)_testResultRoot.getChildAt( 0 )).getTreePath() );
      }
      else
      {
        // Reached only when the hidden root has no children.
        MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "RunTestTab.There_were_no_tests_to_run_" ) );
      }
    }

    // style it as we want
    _tree.setCellRenderer( new TestResultTreeCellRenderer( _tree ) );

    // double-click opens the source, popup trigger shows the run/jump menu
    _tree.addMouseListener( new MouseHandler() );

    // the tree ...
    JPanel treeContainer = new JPanel( new BorderLayout() );
    JScrollPane treeScrollPane = new JScrollPane( _tree );
    // Draws a one-pixel border in the look and feel's shadow colour.
    treeScrollPane.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, UIManager.getColor( "controlShadow" ) ) );
    treeContainer.add( treeScrollPane, BorderLayout.CENTER );

    // ... which has a toolbar across the top
    _topToolbar = createTopToolbar();
    treeContainer.add( _topToolbar, BorderLayout.NORTH );

    // output ...
    _outputContainer = new JPanel( new BorderLayout() );
    _outputContainer.setBorder( null );

    // ... on a tab
    TabPane resultsTabPane = new TabPane( 0 );
    resultsTabPane.addTab( "RunTestTab.Output",
                           StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/testOutput.png" ),
                           _outputContainer );

    // statistics container, not added to the tabs
    JPanel statsContainer = new JPanel( new BorderLayout() );
    statsContainer.add( new JLabel( "## TODO" ), BorderLayout.CENTER );

    // put output tabs in another container
    JPanel resultsContainer = new JPanel( new BorderLayout() );
    resultsContainer.add( resultsTabPane, BorderLayout.CENTER );

    // show feedback above
    _feedback = new ProgressFeedback();
    resultsContainer.add( _feedback, BorderLayout.NORTH );

    // join tree and results with a split
    SplitPane splitPane = new CollapsibleSplitPane( 0, treeContainer, resultsContainer );
    splitPane.setBorder( BorderFactory.createEmptyBorder( 0, 3, 3, 3 ) );
    splitPane.setPosition( 33 );
    panel.add( splitPane, BorderLayout.CENTER );

    bindActions();
    // The side toolbar is always created, even in debug mode where it is not added, because
    // getRunButton, getStopButton and getRunInBrowserButton look their buttons up on it.
    _sideToolbar = createSideToolbar();
    _sideToolbar.setOrientation( SwingConstants.VERTICAL );
    if( !bDebug )
    {
      panel.add( _sideToolbar, BorderLayout.WEST );
    }

    add( panel, BorderLayout.CENTER );

    // Selecting row 0 fires the selection listener, so an output pane is in place as soon as the
    // tab is built; when the root is hidden, row 0 is its first child.
    resultsTabPane.selectTab( resultsTabPane.getTabAt( 0 ), true );
    _tree.setSelectionRow( 0 );

    // Runs last, so the filter flag is applied to a root that the tree already displays.
    initSettings();
  }

  RunDebugProperties getTabProperties()
  {
    return _runDebugProperties != null ? _runDebugProperties : ProjectProperties.getInstance().getRunDebugOptions();
  }

  private void initSettings()
  {
    // The values are read from the same properties that setTracking and setFiltered write to, so a
    // tab reopens with the last chosen settings.
    _filtered = getTabProperties().isFiltered();
    _tracking = getTabProperties().isTracking();
    _testResultRoot.setFiltered( _filtered );
    setTracking( _tracking );
  }


  OutputPane getOutputPane()
  {
    // The container holds at most one pane, because updateOutput removes the current one before
    // adding another.
    return (OutputPane)(_outputContainer.getComponentCount() == 0 ? null : _outputContainer.getComponent( 0 ));
  }

  /**
   * Used for tree selection: it refreshes the node and its ancestors, then replaces whatever pane
   * is showing with the node's own pane.
   */
  private void updateOutput( ITestResultNode node )
  {
    // brute-force latest output change
    OutputPane output = updateOutput( node, false );

    if( _outputContainer.getComponentCount() > 0 )
    {
      _outputContainer.remove( 0 );
    }

    // Holds because the container is only ever filled through this method, which adds one pane
    // after removing one.
    assert _outputContainer.getComponentCount() == 0;

    // brute-force it in
    _outputContainer.add( output, BorderLayout.CENTER );

    // The container, the pane and its text area are each revalidated so the swapped-in pane is
    // laid out again before it is repainted.
    _outputContainer.revalidate();
    output.revalidate();
    output.getOutput().revalidate();

    output.repaint();
  }

  ToggleToolBarButton getRunInBrowserButton()
  {
    // Buttons are found by the action name they were bound to; the cast assumes that action yields
    // a toggle button.
    return (ToggleToolBarButton)_sideToolbar.findButtonWithAction( "_actionRunTestInBrowser" );
  }

  AbstractButton getRunButton()
  {
    return _sideToolbar.findButtonWithAction( "_actionRunTestStart" );
  }

  AbstractButton getStopButton()
  {
    return _sideToolbar.findButtonWithAction( "_actionRunTestStop" );
  }

  AbstractButton getFilterButton()
  {
    return _topToolbar.findButtonWithAction( "_actionRunTestFilterPassed" );
  }

  AbstractButton getTrackingButton()
  {
    return _topToolbar.findButtonWithAction( "_actionRunTestTrackRunning" );
  }

  JTree getTestTree()
  {
    return _tree;
  }

  public boolean isTracking()
  {
    return _tracking;
  }

  /**
   * Writes through to the tab's own properties when it has them, otherwise to the project-wide
   * options.
   */
  private void setTracking( boolean bTracking )
  {
    _tracking = bTracking;
    getTabProperties().setTracking( bTracking );
  }

  private boolean isFiltered()
  {
    return _filtered;
  }

  /**
   * Only records the flag; FilterActionHandler is what pushes it to the root and rebuilds the
   * tree.
   */
  private void setFiltered( boolean filtered )
  {
    _filtered = filtered;
    getTabProperties().setFiltered( filtered );
  }

  /**
   * A miss builds a read-only text area wrapped in an OutputPane for this node and stores it, so
   * later calls return the same instance.
   */
  private OutputPane getOrCreateOutput( ITestResultNode node )
  {
    OutputPane o = _outputByNode.get( node );
    if( o != null )
    {
      return o;
    }

    JTextArea output = new JTextArea();
    output.setEditable( false );
    OutputPane scrollPane = new OutputPane( output, node );
    scrollPane.setBorder( null );
    _outputByNode.put( node, scrollPane );

    return scrollPane;
  }

  /**
   * Recurses up the parent chain. Example: when a method result changes, its pane updates and it
   * feeds the progress strip, then its class pane and the suite pane update. Only TestMethodResult
   * nodes reach the strip, so ancestors are never counted. The pane returned is the one for
   * changedResult itself.
   */
  public OutputPane updateOutput( ITestResultNode changedResult, boolean bUpdateFeedback )
  {
    OutputPane output = getOrCreateOutput( changedResult );
    output.update();

    if( bUpdateFeedback && changedResult instanceof TestMethodResult )
    {
      _feedback.update( (TestMethodResult)changedResult );
    }

    if( changedResult.getParent() != null )
    {
      updateOutput( (ITestResultNode)changedResult.getParent(), bUpdateFeedback );
    }

    return output;
  }

  protected ToolBar createSideToolbar()
  {
    // Both toolbars come from the same toolbar bundle, tied to this tab, under different keys.
    ToolbarResources toolbars = ResourceBundleFactory.instance().getToolbarResources( RunTestToolbars.class.getName(), this );
    return toolbars.handleGetToolbar( "_runTest" );
  }

  protected ToolBar createTopToolbar()
  {
    ToolbarResources toolbars = ResourceBundleFactory.instance().getToolbarResources( RunTestToolbars.class.getName(), this );
    return toolbars.handleGetToolbar( "_runTestTop" );
  }

  /**
   * Binds each action name from the bundle to a fresh inner handler whose isEnabled and isSelected
   * read this tab's current state.
   */
  void bindActions()
  {
    ActionResources actions = ResourceBundleFactory.instance().getActionResources( RunTestActions.class.getName(), this );

    actions.handleBindAction( "_actionRunTestStart", new StartActionHandler() );
    actions.handleBindAction( "_actionRunTestStop", new StopActionHandler() );
    actions.handleBindAction( "_actionRunTestCancel", new CancelActionHandler() );
    actions.handleBindAction( "_actionRunTestInBrowser", new RunInBrowserActionHandler() );
    actions.handleBindAction( "_actionRunTestFilterPassed", new FilterActionHandler() );
    actions.handleBindAction( "_actionRunTestTrackRunning", new TrackActionHandler() );
    actions.handleBindAction( "_actionRunTestExpand", new ExpandActionHandler() );
    actions.handleBindAction( "_actionRunTestCollapse", new CollapseActionHandler() );
  }

  void unbindActions()
  {
    // After the named actions are unbound, clearResource releases everything the factory holds for
    // this tab.
    ActionResources actions = ResourceBundleFactory.instance().getActionResources( RunTestActions.class.getName(), this );

    actions.handleUnbindAction( "_actionRunTestStart" );
    actions.handleUnbindAction( "_actionRunTestStop" );
    actions.handleUnbindAction( "_actionRunTestFilterPassed" );
    actions.handleUnbindAction( "_actionRunTestTrackRunning" );
    actions.handleUnbindAction( "_actionRunTestExpand" );
    actions.handleUnbindAction( "_actionRunTestCollapse" );

    ResourceBundleFactory.instance().clearResource( this );
  }

  /**
   * The run is stopped first, then the toolbar actions are released.
   */
  public void dispose()
  {
    _testResultRoot.stop();
    unbindActions();
  }

  public void expandAll()
  {
    TreeNode tree = (TreeNode)_tree.getModel().getRoot();
    expandAll( tree );
  }

  /**
   * Pre-order recursion: each node's path is built with getPathToRoot and expanded, then each
   * child is visited; expandPath has no effect on a leaf.
   */
  protected void expandAll(TreeNode tree)
  {
    _tree.expandPath( new TreePath( ((DefaultTreeModel)_tree.getModel()).getPathToRoot( tree ) ) );
    for( int i = 0; i < tree.getChildCount(); i++ )
    {
      expandAll( tree.getChildAt( i ) );
    }
  }

  /**
   * Collapses only the root's direct children, which hides every deeper level beneath them.
   */
  public void collapseAll()
  {
    DefaultTreeModel model = (DefaultTreeModel)_tree.getModel();
    TreeNode root = (TreeNode)model.getRoot();

    for( int i = 0; i < root.getChildCount(); i++ )
    {
      _tree.collapsePath( new TreePath( model.getPathToRoot( root.getChildAt( i ) ) ) );
    }
  }

  public void addNodeChangeListener( ChangeListener l )
  {
    _nodeListenerList.add( ChangeListener.class, l );
  }

  public void removeNodeChangeListener( ChangeListener l )
  {
    _nodeListenerList.remove( ChangeListener.class, l );
  }

  /**
   * Defers delivery to the event dispatch thread, so listeners run on the Swing thread whichever
   * thread reports the change.
   */
  protected void fireNodeChanged( final EventListenerList list, final ChangeEvent e )
  {
    EventQueue.invokeLater( new Runnable() {
      public void run()
      {
        fireNodeChangedNow( list, e );
      }
    });
  }

  protected void fireNodeChangedNow( EventListenerList list, ChangeEvent e )
  {
    // Guaranteed to return a non-null array
    Object[] listeners = list.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for( int i = listeners.length - 2; i >= 0; i -= 2 )
    {
      if( listeners[i] == ChangeListener.class )
      {
        ((ChangeListener)listeners[i + 1]).stateChanged( e );
      }
    }
  }

  /**
   * Sets the progress strip to its final done state with a full bar.
   */
  public void testsFinished()
  {
    _feedback.testsFinished();
  }

  class StopActionHandler implements ConditionalActionHandler
  {
    public void actionPerformed( ActionEvent e )
    {
      _testResultRoot.stop();
    }

    public boolean isEnabled()
    {
      // Stop is enabled only while the root reports a run in progress.
      return _testResultRoot.isRunning();
    }
  }

  class StartActionHandler implements ConditionalActionHandler
  {
    public void actionPerformed( ActionEvent e )
    {
      // Starts a new run with this tab's own copy of the properties.
      RunTestPane.runTest( _properties );
    }

    public boolean isEnabled()
    {
      return !_testResultRoot.isRunning();
    }
  }

  class CancelActionHandler implements ConditionalActionHandler
  {
    public void actionPerformed( ActionEvent e )
    {
      // The run is stopped before the test is removed from the run pane.
      _testResultRoot.stop();
      RunTestPane.removeTest( _properties );
    }

    public boolean isEnabled()
    {
      return true;
    }
  }

  class FilterActionHandler implements ToggleConditionalActionHandler
  {
    public void actionPerformed( ActionEvent e )
    {
      // flip
      setFiltered( !isFiltered() );

      _testResultRoot.setFiltered( isFiltered() );
      _testResultRoot.updateTreeModel( (DefaultTreeModel)_tree.getModel() );
    }

    public boolean isSelected()
    {
      return isFiltered();
    }

    public boolean isEnabled()
    {
      return true;
    }
  }

  class TrackActionHandler implements ToggleConditionalActionHandler
  {
    public void actionPerformed( ActionEvent e )
    {
      // flip
      setTracking( !isTracking() );
    }

    public boolean isSelected()
    {
      return isTracking();
    }

    public boolean isEnabled()
    {
      return true;
    }
  }

  class RunInBrowserActionHandler implements ToggleConditionalActionHandler
  {
    public void actionPerformed( ActionEvent e )
    {
      // Toggles the flag on this tab's copy of the properties, which later runs from this tab use.
      _properties.setRunInBrowser( !_properties.isRunInBrowser() );
    }

    public boolean isEnabled()
    {
      // Enabled only for smoke-test instances and only while no run is in progress.
      return TestInstanceProperties.TestInstanceTypes.SMOKE.equals( _properties.getInstanceType() ) && !_testResultRoot.isRunning();
    }

    public boolean isSelected()
    {
      return _properties.isRunInBrowser();
    }
  }

  class ExpandActionHandler implements ConditionalActionHandler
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

  class CollapseActionHandler implements ConditionalActionHandler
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
   * Progress strip: a label on the west and a progress bar on the east. The bar turns red at the
   * first ERROR and never returns to green.
   */
  class ProgressFeedback extends JPanel
  {
    private Color _green = new Color( 0, 192, 0 );
    private Color _red = new Color( 192, 0, 0 );
    private JLabel _feedback;
    private JProgressBar _progress;
    /**
     * Fixed at construction from the root's test count; it is the bar's maximum and the total
     * shown in the text.
     */
    private int _iTotal;
    /**
     * Counts ERROR updates; only an update identical to the immediately preceding one is skipped,
     * so a repeat that is not consecutive counts again.
     */
    private int _iBroken;
    /**
     * Last node and status seen, used to drop consecutive duplicate updates.
     */
    private ResultStatus _prev;

    public ProgressFeedback()
    {
      super( new BorderLayout() );

      configUi();
    }

    JLabel getFeedbackLabel()
    {
      return _feedback;
    }

    JProgressBar getProgressBar()
    {
      return _progress;
    }

    /**
     * True until an ERROR has been counted.
     */
    boolean isGreen()
    {
      return _progress.getForeground().equals( _green );
    }

    public Dimension getPreferredSize()
    {
      Dimension dim = super.getPreferredSize();
      // Matches the top toolbar's height so both strips across the split are the same height.
      dim.height = _topToolbar.getPreferredSize().height;
      return dim;
    }

    /**
     * Example with a total of 5 where the node is the third method (index 2): while running, the
     * message gets 3 of 5, and the bar value is 3 if the status is PASSED or ERROR, otherwise 2.
     * Once the run has stopped, the message reads done with 3 of 5 plus the duration, and the bar
     * is 3.
     */
    public void update( TestMethodResult node )
    {
      // Results that have not started change nothing, so they neither set _prev nor move the bar.
      if( node.getStatus() == TestStatusEnum.NOT_STARTED )
      {
        return;
      }
      if( _prev != null && _prev.same( node ) )
      {
        return;
      }

      _prev = new ResultStatus( node );

      _iBroken += node.getStatus() == TestStatusEnum.ERROR ? 1 : 0;

      if( _iBroken > 0 )
      {
        _progress.setForeground( _red );
      }

      // The index counts over all methods, including any that filtering hides, so it stays stable
      // while filtering changes.
      int iIndex = getUnfilteredIndex( node );

      if( !_testResultRoot.isRunning() )
      {
        iIndex++;
        _feedback.setText( StudioDisplayKeys.instance().resolve( "RunTestTab.Done__" ) +
                           StudioDisplayKeys.instance().resolve( "RunTestTab._of_", Integer.toString( iIndex ), Integer.toString( _iTotal ) ) +
                           (_iBroken > 0 ? "   " + StudioDisplayKeys.instance().resolve( "RunTestTab.___Failed__", String.valueOf( _iBroken ) ) : "") +
                           " (" + formatDuration() + " s)" );
      }
      else
      {
        _feedback.setText( StudioDisplayKeys.instance().resolve( "RunTestTab.Running__" ) +
                           StudioDisplayKeys.instance().resolve( "RunTestTab._of_", Integer.toString( iIndex + 1 ), Integer.toString( _iTotal ) ) +
                           (_iBroken > 0 ? "   " + StudioDisplayKeys.instance().resolve( "RunTestTab.___Failed__", String.valueOf( _iBroken ) ) : "") +
                           "  " + node.getDisplayName() );

        if( node.getStatus() == TestStatusEnum.PASSED || node.getStatus() == TestStatusEnum.ERROR )
        {
          iIndex++;
        }
      }

      _progress.setValue( iIndex );
    }

    private String formatDuration()
    {
      // Divides the duration by 1000 and shows up to three decimals with grouping, e.g. 1500 gives
      // "1.5".
      return MessageFormat.format( "{0,number,#,##0.###}", (_testResultRoot.getDuration() / 1000f) );
    }

    /**
     * Counts the methods that come before node across every class of its grandparent suite,
     * including those the filter hides; if the node is not found, the result is the total number
     * of methods seen.
     */
    private int getUnfilteredIndex( TestMethodResult node )
    {
      // Don't use filtered index because it keeps changing (not the true index)

      int index = 0;
      TestSuiteResult suite = node.getParent().getParent();
      for( int i = 0; i < suite.getChildCountAll(); i++ )
      {
        TestClassResult clazz = suite.getChildAtAll( i );

        for( int j = 0; j < clazz.getChildCountAll(); j++ )
        {
          TestMethodResult method = clazz.getChildAtAll( j );
          if( method == node )
          {
            return index;
          }
          index++;
        }
      }

      return index;
    }

    private void configUi()
    {
      _feedback = new JLabel();
      _feedback.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 20) );

      _iTotal = getNumOfTests();

      // The maximum is at least 1, so a run with zero tests still gives the bar a valid range.
      _progress = new JProgressBar( 0,  _iTotal > 0 ? _iTotal : 1 )
      {
        public Dimension getPreferredSize()
        {
          Dimension dim = super.getPreferredSize();
          // Doubles the bar's default preferred width.
          dim.width *= 2;
          return dim;
        }
      };

      // basic UI so the green/red foreground is rendered regardless of look and feel
      _progress.setUI( new BasicProgressBarUI() );

      _progress.setForeground( _green );

      JPanel progressPanel = new JPanel( new BorderLayout() );
      progressPanel.add( _progress, BorderLayout.NORTH );
      add( progressPanel, BorderLayout.EAST );
      add( _feedback, BorderLayout.WEST );
    }

    private int getNumOfTests()
    {
      return _testResultRoot.getTestCount();
    }

    /**
     * Shows total of total and a full bar whatever the last update set, keeping the failure count
     * and the duration.
     */
    public void testsFinished()
    {
      _feedback.setText( StudioDisplayKeys.instance().resolve( "RunTestTab.Done__" ) +
                         StudioDisplayKeys.instance().resolve( "RunTestTab._of_", Integer.toString( _iTotal ), Integer.toString( _iTotal ) ) +
                         (_iBroken > 0 ? "   " + StudioDisplayKeys.instance().resolve( "RunTestTab.___Failed__", String.valueOf( _iBroken ) ) : "") +
                         " (" + formatDuration() + " s)");
      _progress.setValue( _iTotal );
    }
  }

  /**
   * Snapshot of a method result and the status it had when it was reported, since the node's
   * status can change afterwards.
   */
  static class ResultStatus
  {
    private TestMethodResult _prev;
    private TestStatusEnum _status;

    public ResultStatus( TestMethodResult prev )
    {
      _prev = prev;
      _status = prev.getStatus();
    }

    public boolean same( TestMethodResult prev )
    {
      // Matches only the same node instance whose current status still equals the recorded one.
      return _prev == prev && _status == prev.getStatus();
    }
  }

  private class MouseHandler extends MouseAdapter
  {
    /**
     * Popups are checked on both press and release because platforms differ in which event is the
     * popup trigger.
     */
    @Override
    public void mousePressed(MouseEvent mouseEvent)
    {
      checkForPopup(mouseEvent);
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent)
    {
      checkForPopup(mouseEvent);
    }

    public void mouseClicked( MouseEvent mouseEvent )
    {
      // A double-click on a row opens that node in the editor; a click outside any row finds no
      // path and does nothing.
      if( mouseEvent.getClickCount() > 1 && _tree != null )
      {
        TreePath path = _tree.getPathForLocation( mouseEvent.getX(), mouseEvent.getY() );
        if( path != null )
        {
          ITestResultNode result = (ITestResultNode)path.getLastPathComponent();
          result.openInEditor();
        }
      }
    }

    private void checkForPopup(MouseEvent mouseEvent)
    {
      if (!mouseEvent.isPopupTrigger())
        return;

      TreePath path = _tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
      if (path == null)
        return;

      // The clicked row is selected first, so the Run item's getLastSelectedPathComponent refers
      // to it and its output pane is shown.
      _tree.setSelectionPath(path);
      final ITestResultNode result = (ITestResultNode) path.getLastPathComponent();

      JPopupMenu popup = new JPopupMenu();

      JMenuItem run = new JMenuItem();
      String name;
      // For HTML display names, the run prefix goes after the six-character "<html>" tag so the
      // label still starts with it; for example "<html><b>x</b>" becomes "<html>" plus the prefix
      // plus "<b>x</b>".
      if( result.getDisplayName().startsWith( "<html>" ) )
      {
        name = "<html>" + StudioDisplayKeys.instance().resolve( "RunTestTab.Run_" ) + result.getDisplayName().substring( 6 );
      }
      else
      {
        name = StudioDisplayKeys.instance().resolve( "RunTestTab.Run_" ) + result.getDisplayName();
      }
      run.setText(name);
      run.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent actionEvent )
        {
          // Works on a fresh clone so this tab's own properties are left unchanged. The method
          // comes from the selection's string form, which is empty if nothing is selected. A class
          // node gets TEST scope, and any other node gets METHOD scope.
          TestInstanceProperties properties = (TestInstanceProperties)_properties.clone();
          Object selection = _tree.getLastSelectedPathComponent();
          properties.setMethod( ObjectUtils.toString( selection ) );
          properties.setScope( selection instanceof TestClassResult ? TestInstanceProperties.TestScopes.TEST : TestInstanceProperties.TestScopes.METHOD );
          RunTestPane.runTest( properties );
        }
      } );
      popup.add(run);

      JMenuItem jump = new JMenuItem( StudioDisplayKeys.instance().resolve( "RunTestTab.Jump_to_source" ) );
      jump.addActionListener( new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          result.openInEditor();
        }
      });
      popup.add(jump);

      // The menu appears three pixels right of and below the click.
      popup.show(_tree, mouseEvent.getX() + 3, mouseEvent.getY() + 3);
    }
  }
}
