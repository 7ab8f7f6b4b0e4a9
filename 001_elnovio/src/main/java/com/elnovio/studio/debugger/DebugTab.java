/*
 * Builds the debugger panel for one debugger session, with Console, Frame and Watches tabs and a
 * vertical toolbar whose buttons drive stepping, resuming, stopping and breakpoint handling.
 * Debugger state listeners swap the Frame and Watches tabs between a one-node "running" tree and a
 * "debugging" BeanTree built from the debug service. Frame symbols come from the activation
 * context picked in the call-stack combo box. Watches are a list of expression strings that the
 * service evaluates. A debugging pane is built only when its tab is the selected one, and dispose
 * must be called to detach the listeners and unbind the actions.
 */
package com.elnovio.studio.debugger;

import com.elnovio.studio.BeanTreeCellRenderer;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IDebuggerManager;
import com.elnovio.studio.api.shell.IEditorView;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.BeanTree;
import com.elnovio.studio.editor.EditorScrollPane;
import com.elnovio.studio.resources.DebuggerActions;
import com.elnovio.studio.resources.DebuggerToolbars;
import com.elnovio.studio.shell.IRefreshOnLocaleChange;
import com.elnovio.studio.shell.debugger.EditBreakpointsDialog;
import com.elnovio.studio.shell.resources.StudioPopupMenus;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.tester.ScriptTester;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.ConditionalActionHandler;
import com.elnovio.studio.util.actions.ToggleConditionalActionHandler;
import com.elnovio.studio.util.menus.PopupMenuResources;
import com.elnovio.studio.util.toolbars.ToolbarResources;

import gw.lang.GosuShop;
import gw.lang.debugger.BreakPoint;
import gw.lang.debugger.DebugExpression;
import gw.lang.debugger.DebugLocationContext;
import gw.lang.debugger.IDebugService;
import gw.lang.debugger.RemoteActivationContext;
import gw.lang.parser.IActivationContext;
import gw.lang.parser.ISymbol;
import gw.lang.reflect.TypeSystem;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DebugTab extends JPanel implements IAutomatable {

  /**
   * Tab indices match the order in which configUi adds the Console, Frame and Watches tabs;
   * changing that order means changing these constants too.
   */
  private final static int CONSOLE_TAB = 0;
  private final static int FRAME_TAB = 1;
  private final static int WATCH_TAB = 2;

  private IDebugger _debugger;
  private EventListenerList _nodeListenerList;
  private ChangeListener _debuggerListener;
  private JPanel _framePaneContainer;
  private JScrollPane _runningFramePane;
  private JPanel _debuggingFramePane;
  private DebugTree _treeFrame;
  private JComponent _consolePanel;
  private JPanel _watchesPaneContainer;
  private JScrollPane _runningWatchesPane;
  private JScrollPane _debuggingWatchesPane;
  private DebugTree _treeWatches;
  private JComboBox _cbCallStack;
  private List<String> _watches;
  private TabPane _tabPane;
  /**
   * Holds the symbols of the activation context selected in the call-stack combo; it must be
   * filled by establishSymbols before buildFrameDebuggingModel reads it.
   */
  private DebugExpression[] _scopeRelativeSymbols;
  /**
   * Acts as the label of the running-mode trees, and reloads them whenever the debugger state
   * changes.
   */
  private DebuggerStateMonitor _debuggerStateMonitor;

  public DebugTab(IDebugger debugger) {
    _debugger = debugger;
    _nodeListenerList = new EventListenerList();
    _watches = new ArrayList<String>();
    // The monitor is created before configUi builds any tree, because buildFrameRunningModel and
    // buildWatchesRunningModel use it as their root node's user object.
    _debuggerStateMonitor = new DebuggerStateMonitor();

    configUi();
    listenToDebugger();

    notifyStateMonitorOfStart();
  }

  private void notifyStateMonitorOfStart() {
    // Deferred to the event queue so the first reload runs after construction has finished,
    // showing the current state text in both running trees.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        _debuggerStateMonitor.stateChanged(null);
      }
    });
  }

  public IDebugger getDebugger() {
    return _debugger;
  }

  public IDebugService getDebugService() {
    return _debugger.getDebugService();
  }

  public void addWatch() {
    // Returns null when the dialog is cancelled; an empty string is also rejected, so no blank
    // watch is ever added.
    String strExpression = (String) JOptionPane.showInputDialog(this,
            StudioDisplayKeys.instance().resolve("DebugTab.Expression_", new String[]{}),
            StudioDisplayKeys.instance().resolve("DebugTab.Add_Watch", new String[]{}),
            JOptionPane.QUESTION_MESSAGE, null, null, "");

    if (strExpression == null || strExpression.length() == 0) {
      return;
    }

    addWatch(strExpression);
  }

  public void removeWatch() {
    BeanTree watch = getSelectedWatch();

    if (watch == null) {
      return;
    }

    // The node name is the watch expression string, so it is removed by value; List.remove drops
    // only the first equal entry, so one of two identical watches stays.
    removeWatch(watch.getBeanNode().getName());
  }

  public void editWatch() {
    BeanTree watch = getSelectedWatch();
    if (watch == null) {
      return;
    }
    // The root's parent is null, so this lets only direct children of the root through: top-level
    // watch expressions can be edited, while nested member nodes cannot.
    if (watch.getParent().getParent() != null) {
      return;
    }

    String strExpression = (String) JOptionPane.showInputDialog(this,
            StudioDisplayKeys.instance().resolve("DebugTab.Expression_", new String[]{}),
            StudioDisplayKeys.instance().resolve("DebugTab.Edit_Watch", new String[]{}),
            JOptionPane.QUESTION_MESSAGE, null, null, watch.getBeanNode().getName());

    if (strExpression == null || strExpression.length() == 0) {
      return;
    }

    // Replaces the expression in place, so the watch keeps its position in the list.
    _watches.set(_watches.indexOf(watch.getBeanNode().getName()), strExpression);
    updateWatches();
  }

  public void removeAllWatches() {
    _watches.clear();
    updateWatches();
  }

  public boolean isWatchSelected() {
    return getSelectedWatch() != null;
  }

  public void resetFrameSymbols() {
    // Re-reads the symbols for the currently selected call-stack entry and rebuilds the frame tree
    // at once, even if the running pane is the one on display.
    _scopeRelativeSymbols = establishSymbols();
    _treeFrame.setModel(buildFrameDebuggingModel());
  }

  public void selectTopOfCallStack() {
    // Guards setSelectedIndex(0), which throws on an empty combo model.
    if (_cbCallStack.getModel().getSize() > 0) {
      _cbCallStack.setSelectedIndex(0);
    }
  }

  private void addWatch(String strExpression) {
    _watches.add(strExpression);
    updateWatches();
  }

  private void removeWatch(String strExpression) {
    _watches.remove(strExpression);
    updateWatches();
  }

  private String[] getWatches() {
    return _watches.toArray(new String[_watches.size()]);
  }

  private BeanTree getSelectedWatch() {
    TreePath path = _treeWatches.getSelectionPath();
    if (path == null) {
      return null;
    }

    return (BeanTree) path.getLastPathComponent();
  }

  private void updateWatches() {
    // While execution runs, only the list changes; the tree is rebuilt the next time the debugging
    // watches pane is attached.
    if (!_debugger.isInProgress()) {
      _treeWatches.setModel(buildWatchesDebuggingModel());
    }
  }

  private void listenToDebugger() {
    // The reference is kept so dispose can remove exactly this listener.
    _debugger.addDebuggerStateListener(_debuggerListener = new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // In progress means the target is running, so both tabs fall back to the state-text trees;
        // a suspended debugging session instead fills the call stack and symbol trees.
        if (_debugger.isInProgress()) {
          showRunningPanes();
        } else if (_debugger.isDebugging()) {
          showDebuggingPanes();

          // A break moves the view away from the console to the Frame tab, but leaves the Watches
          // tab alone if the user is on it.
          if (_tabPane.getSelectedTab() == _tabPane.getTabAt(CONSOLE_TAB)) {
            _tabPane.selectTab(_tabPane.getTabAt(FRAME_TAB), true);
          }
        }
      }
    });
  }

  protected void configUi() {
    setLayout(new BorderLayout());

    JPanel panel = new JPanel(new BorderLayout());

    // The three content panels must exist before the tab pane adds them below.
    initConsolePanel();
    initFramePanel();
    initWatchesPanel();

    _tabPane = new TabPane(0);
    _tabPane.setBorder(null);
    _tabPane.addTab("DebugTab.Console", StudioUtilities.loadIcon("com/elnovio/studio/resources/images/application_xp.png"), _consolePanel);
    _tabPane.addTab("DebugTab.Frame", StudioUtilities.loadIcon("com/elnovio/studio/resources/images/debug_symbol.gif"), _framePaneContainer);
    _tabPane.addTab("DebugTab.Watches", StudioUtilities.loadIcon("com/elnovio/studio/resources/images/debug_watch.gif"), _watchesPaneContainer);
    _tabPane.selectTab(_tabPane.getTabAt(CONSOLE_TAB), true);

    panel.add(_tabPane);

    _tabPane.addSelectionListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        handleTabSelected(_tabPane.getSelectedTabIndex());
      }
    });

    // Handlers are bound to this tab's action resources before the toolbar, built from the same
    // resource factory, is created.
    bindActions();
    ToolBar toolBar = createToolbar();
    toolBar.setOrientation(SwingConstants.VERTICAL);
    panel.add(toolBar, BorderLayout.WEST);

    add(panel, BorderLayout.CENTER);
  }

  private void handleTabSelected(int iTab) {
    // Covers a tab chosen after the break: the show methods do nothing unless their tab is
    // selected, so this builds the pane on selection. The Console tab needs no swap.
    switch (iTab) {
      case FRAME_TAB:
        if (!_debugger.isInProgress() && _debugger.isReady()) {
          showDebuggingFramePane();
        }
        break;
      case WATCH_TAB:
        if (!_debugger.isInProgress() && _debugger.isReady()) {
          showDebuggingWatchesPane();
        }
        break;
    }
  }

  private void initConsolePanel() {
    _consolePanel = _debugger.createConsolePanel();
  }

  /**
   * Both panes are built once up front; the container starts with the running pane, and the show
   * methods later swap one for the other.
   */
  private void initFramePanel() {
    makeFrameRunningPane();
    makeFrameDebuggingPane();
    _framePaneContainer = new JPanel(new BorderLayout());
    _framePaneContainer.add(_runningFramePane, BorderLayout.CENTER);
  }

  private void initWatchesPanel() {
    makeWatchesRunningPane();
    makeWatchesDebuggingPane();
    _watchesPaneContainer = new JPanel(new BorderLayout());
    _watchesPaneContainer.add(_runningWatchesPane, BorderLayout.CENTER);
  }

  private void makeFrameRunningPane() {
    // A single visible root with no handles shows only the monitor's state text; a row height of
    // -1 lets the renderer size each row.
    final JTree tree = new JTree(buildFrameRunningModel());
    tree.setRootVisible(true);
    tree.setShowsRootHandles(false);
    tree.setRowHeight(-1);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    _runningFramePane = new JScrollPane(tree);
    _runningFramePane.setBorder(UIManager.getBorder("TextField.border"));
  }

  private void makeFrameDebuggingPane() {
    _debuggingFramePane = new JPanel(new BorderLayout());

    // The root is hidden and root handles are shown, so each frame symbol appears as a top-level
    // node that can be expanded.
    _treeFrame = new DebugTree();
    _treeFrame.setRootVisible(false);
    _treeFrame.setShowsRootHandles(true);
    _treeFrame.setRowHeight(-1);
    _treeFrame.addMouseListener(new BeanTreeListener(_treeFrame));
    _treeFrame.setCellRenderer(new BeanTreeCellRenderer(_treeFrame));
    _treeFrame.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // JTree shows cell tooltips only once it is registered with the shared ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent(_treeFrame);
    JScrollPane treeScroller = new JScrollPane(_treeFrame);
    _debuggingFramePane.add(treeScroller, BorderLayout.CENTER);

    // Picking a call-stack entry re-points the frame tree through CallStackActionHandler.
    _cbCallStack = new JComboBox();
    _cbCallStack.addActionListener(new CallStackActionHandler());
    _debuggingFramePane.add(_cbCallStack, BorderLayout.NORTH);
  }

  private void makeWatchesRunningPane() {
    final JTree tree = new JTree(buildWatchesRunningModel());
    tree.setRootVisible(true);
    tree.setShowsRootHandles(false);
    tree.setRowHeight(-1);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    _runningWatchesPane = new JScrollPane(tree);
    _runningWatchesPane.setBorder(UIManager.getBorder("TextField.border"));
  }

  private void makeWatchesDebuggingPane() {
    _treeWatches = new DebugTree();
    _treeWatches.setRootVisible(false);
    _treeWatches.setShowsRootHandles(true);
    _treeWatches.setRowHeight(-1);
    // WatchTreeListener replaces the frame tree's press and popup handling with the watch context
    // menu.
    _treeWatches.addMouseListener(new WatchTreeListener(_treeWatches));
    _treeWatches.setCellRenderer(new BeanTreeCellRenderer(_treeWatches));
    _treeWatches.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    _debuggingWatchesPane = new JScrollPane(_treeWatches);
    _debuggingWatchesPane.setBorder(UIManager.getBorder("TextField.border"));
  }

  private DefaultTreeModel buildFrameRunningModel() {
    return new DefaultTreeModel(new DefaultMutableTreeNode(_debuggerStateMonitor));
  }

  private DefaultTreeModel buildFrameDebuggingModel() {
    // The push is paired with a pop in finally, so it is undone even if building the BeanTree
    // throws.
    TypeSystem.pushIncludeAll();
    try
    {
      return new DefaultTreeModel(new BeanTree(_scopeRelativeSymbols, _debugger));
    }
    finally
    {
      TypeSystem.popIncludeAll();
    }
  }

  private DefaultTreeModel buildWatchesRunningModel() {
    return new DefaultTreeModel(new DefaultMutableTreeNode(_debuggerStateMonitor));
  }

  private DefaultTreeModel buildWatchesDebuggingModel() {
    // The watch strings go to the debug service in list order, and its results become the children
    // of a new BeanTree root.
    return new DefaultTreeModel(new BeanTree(getDebugService().evaluate(getWatches()), _debugger));
  }

  private DebugExpression[] establishSymbols() {
    // The selected combo item is the activation context whose scope supplies the symbols.
    IActivationContext activationCtx = (IActivationContext) _cbCallStack.getSelectedItem();
    DebugExpression[] scopeRelativeSymbols = getDebugService().establishSymbols(activationCtx);
    scopeRelativeSymbols = filterFunctions(scopeRelativeSymbols);
    return scopeRelativeSymbols;
  }

  private DebugExpression[] filterFunctions(DebugExpression[] scopeRelativeSymbols) {
    // Currently keeps every symbol; returns a copy of the input
    List<DebugExpression> listFiltered = new ArrayList<DebugExpression>();
    for (int i = 0; i < scopeRelativeSymbols.length; i++) {
      listFiltered.add(scopeRelativeSymbols[i]);
    }
    return listFiltered.toArray(new DebugExpression[listFiltered.size()]);
  }

  private void showRunningPanes() {
    showRunningFramePane();
    showRunningWatchesPane();
  }

  private void showDebuggingPanes() 
  {
    // The call-stack model must be replaced before establishSymbols, which reads the combo's
    // selected item.
    _cbCallStack.setModel(buildCallStackModel());
    _scopeRelativeSymbols = establishSymbols();
    showDebuggingFramePane();
    showDebuggingWatchesPane();
  }

  private void showRunningFramePane() {
    // A null parent means the running pane is not attached, so nothing happens when it is already
    // shown.
    if (_runningFramePane.getParent() == null) {
      _framePaneContainer.remove(_debuggingFramePane);
      _framePaneContainer.add(_runningFramePane);
      // After a visible container's children change, validate and repaint are needed so the new
      // child is laid out and drawn.
      _runningFramePane.invalidate();
      _framePaneContainer.validate();
      _framePaneContainer.repaint();
    }
  }

  private void showDebuggingFramePane() {

    // The pane is not rebuilt while another tab is showing; handleTabSelected builds it when the
    // Frame tab is picked.
    if (_tabPane.getSelectedTabIndex() != FRAME_TAB) {
      return;
    }

    // The model is built only when swapping in, so an already attached debugging pane keeps its
    // tree until resetFrameSymbols or a return to running mode.
    if (_debuggingFramePane.getParent() == null) {
      _treeFrame.setModel(buildFrameDebuggingModel());
      _framePaneContainer.remove(_runningFramePane);
      _framePaneContainer.add(_debuggingFramePane);
      _debuggingFramePane.invalidate();
      _framePaneContainer.validate();
      _framePaneContainer.repaint();
    }
  }

  private ComboBoxModel buildCallStackModel() {
    IActivationContext[] callStack = getDebugService().getActivationContextStack();
    // Entries appear in the order the service returns them; selectTopOfCallStack treats index 0 as
    // the top.
    return new DefaultComboBoxModel(callStack);
  }

  private void showRunningWatchesPane() {
    if (_runningWatchesPane.getParent() == null) {
      _watchesPaneContainer.remove(_debuggingWatchesPane);
      _watchesPaneContainer.add(_runningWatchesPane);
      _runningWatchesPane.invalidate();
      _watchesPaneContainer.validate();
      _watchesPaneContainer.repaint();
    }
  }

  private void showDebuggingWatchesPane() {

    // Like the frame pane, this waits until the Watches tab is selected and builds the watches
    // model only when swapping in.
    if (_tabPane.getSelectedTabIndex() != WATCH_TAB) {
      return;
    }

    if (_debuggingWatchesPane.getParent() == null) {
      _treeWatches.setModel(buildWatchesDebuggingModel());
      _watchesPaneContainer.remove(_runningWatchesPane);
      _watchesPaneContainer.add(_debuggingWatchesPane);
      _debuggingWatchesPane.invalidate();
      _watchesPaneContainer.validate();
      _watchesPaneContainer.repaint();
    }
  }

  protected ToolBar createToolbar() {
    // The toolbar is looked up under the "_debugger" key in the toolbar resources registered for
    // this tab.
    ToolbarResources toolbars = ResourceBundleFactory.instance().getToolbarResources(DebuggerToolbars.class.getName(), this);
    return toolbars.handleGetToolbar("_debugger");
  }

  void bindActions() {
    ActionResources actions = ResourceBundleFactory.instance().getActionResources(DebuggerActions.class.getName(), this);

    actions.handleBindAction("_actionDebuggerStart", new DebugStartActionHandler());
    actions.handleBindAction("_actionDebuggerStop", new DebugStopActionHandler());
    actions.handleBindAction("_actionDebuggerStepOver", new DebugStepOverActionHandler());
    actions.handleBindAction("_actionDebuggerStepInto", new DebugStepIntoActionHandler());
    actions.handleBindAction("_actionDebuggerEditBreakpoints", new DebugEditBreakpointsActionHandler());
    actions.handleBindAction("_actionDebuggerMuteBreakpoints", new DebugMuteBreakpointsActionHandler());
    actions.handleBindAction("_actionDebuggerEvaluator", new DebugEvaluatorActionHandler());
    actions.handleBindAction("_actionDebuggerClose", new DebugCloseActionHandler());
  }

  void unbindActions() {
    ActionResources actions = ResourceBundleFactory.instance().getActionResources(DebuggerActions.class.getName(), this);

    // Unbinds the same eight keys bound in bindActions, then clears every resource held for this
    // tab.
    actions.handleUnbindAction("_actionDebuggerStart");
    actions.handleUnbindAction("_actionDebuggerStop");
    actions.handleUnbindAction("_actionDebuggerStepOver");
    actions.handleUnbindAction("_actionDebuggerStepInto");
    actions.handleUnbindAction("_actionDebuggerEditBreakpoints");
    actions.handleUnbindAction("_actionDebuggerMuteBreakpoints");
    actions.handleUnbindAction("_actionDebuggerEvaluator");
    actions.handleUnbindAction("_actionDebuggerClose");

    ResourceBundleFactory.instance().clearResource(this);
  }

  public void dispose() {
    // Removes both state listeners added to the debugger and the action bindings; otherwise the
    // debugger keeps a reference to this tab.
    _debugger.removeDebuggerStateListener(_debuggerListener);
    _debuggerStateMonitor.dispose();
    unbindActions();
  }

  public void addNodeChangeListener(ChangeListener l) {
    _nodeListenerList.add(ChangeListener.class, l);
  }

  public void removeNodeChangeListener(ChangeListener l) {
    _nodeListenerList.remove(ChangeListener.class, l);
  }

  protected void fireNodeChanged(final EventListenerList list, final ChangeEvent e) {
    // Deferred to the event queue so listeners run after the mouse event that caused the change
    // has finished.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        fireNodeChangedNow(list, e);
      }
    });
  }

  protected void fireNodeChangedNow(EventListenerList list, ChangeEvent e) {
    // EventListenerList stores class and listener in pairs, so stepping back by two from the end
    // reaches each pair, latest added first: with two listeners the array has length 4, and i
    // visits 2, then 0.
    Object[] listeners = list.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ChangeListener.class) {
        ((ChangeListener) listeners[i + 1]).stateChanged(e);
      }
    }
  }

  @Override
  public IAutomator getAutomator() {
    // A new automator is made on each call and handed to SafeAutomatorProxy for the
    // IDebugTabAutomator interface.
    return SafeAutomatorProxy.get( IDebugTabAutomator.class, new DebugTabAutomator() );
  }
  
  private class DebugTabAutomator implements IDebugTabAutomator {
    @Override
    public List<ISymbol> getFrameSymbols() {
      ArrayList<ISymbol> symbols = new ArrayList<ISymbol>();
      // Only the root's direct children are read, so nested members are not returned; this assumes
      // the frame tree holds a BeanTree model.
      Enumeration children = ((BeanTree) _treeFrame.getModel().getRoot()).children();
      while (children.hasMoreElements()) {
        BeanTree child = (BeanTree) children.nextElement();
        symbols.add( GosuShop.createSymbol(child.getBeanNode().getName(), child.getBeanNode().getType(), child.getBeanNode().getValue() ) );
      }
      return symbols;
    }

    @Override
    public void addWatch(String exp) {
      DebugTab.this.addWatch(exp);
    }

    @Override
    public void removeAllWatches() {
      DebugTab.this.removeAllWatches();
    }

    @Override
    public List<ISymbol> getWatches() {
      ArrayList<ISymbol> symbols = new ArrayList<ISymbol>();
      // Reads the top-level watch nodes of whatever model the watches tree holds, so the result
      // reflects the last rebuild, not the raw expression list.
      Enumeration children = ((BeanTree) _treeWatches.getModel().getRoot()).children();
      while (children.hasMoreElements()) {
        BeanTree child = (BeanTree) children.nextElement();
        symbols.add( GosuShop.createSymbol( child.getBeanNode().getName(), child.getBeanNode().getType(), child.getBeanNode().getValue() ) );
      }
      return symbols;
    }
  }

  ///////////////////////////////////////////////////////
  // ACTION HANDLERS
  ///////////////////////////////////////////////////////

  class DebugStartActionHandler implements ConditionalActionHandler {
    /**
     * Saves every open file before resuming through the debugger manager, then tells the monitor
     * to reload the running trees' text at once instead of waiting for the next state event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      IShell.GET.instance().saveAll();
      ServiceFactory.instance().getDebuggerManager().resume();
      _debuggerStateMonitor.stateChanged(null);
    }

    public boolean isEnabled() {
      IDebuggerManager debuggerMgr = ServiceFactory.instance().getDebuggerManager();
      // Enabled when no session is debugging, which lets it start one, or when execution is
      // suspended and the manager's active debugger is ready to resume.
      return !debuggerMgr.isDebugging() || (debuggerMgr.isExecutionSuspended() && debuggerMgr.getActiveDebugger() != null && debuggerMgr.getActiveDebugger().isReady());
    }
  }

  class DebugStopActionHandler implements ConditionalActionHandler {
    @Override
    public void actionPerformed(ActionEvent e) {
      _debugger.stop();
    }

    public boolean isEnabled() {
      return _debugger.isDebugging();
    }
  }

  class DebugCloseActionHandler implements ConditionalActionHandler {
    @Override
    public void actionPerformed(ActionEvent e) {
      // Stops the session before the manager removes this debugger's pane.
      _debugger.stop();
      ServiceFactory.instance().getDebuggerManager().removeDebugPane(_debugger);
    }

    public boolean isEnabled() {
      return true;
    }
  }

  class DebugStepOverActionHandler implements ConditionalActionHandler {
    @Override
    public void actionPerformed(ActionEvent e) {
      _debugger.stepOver();
    }

    public boolean isEnabled() {
      // Stepping is allowed only while the session is debugging and stopped at a location, not
      // while the target runs.
      return _debugger.isDebugging() && !_debugger.isInProgress();
    }
  }

  class DebugStepIntoActionHandler implements ConditionalActionHandler {
    @Override
    public void actionPerformed(ActionEvent e) {
      _debugger.stepInto();
    }

    public boolean isEnabled() {
      return _debugger.isDebugging() && !_debugger.isInProgress();
    }
  }

  class DebugEditBreakpointsActionHandler implements ConditionalActionHandler {
    @Override
    public void actionPerformed(ActionEvent e) {
      // The dialog is opened later on the event queue, after the current action event has been
      // handled.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          new EditBreakpointsDialog().setVisible(true);
        }
      });
    }

    public boolean isEnabled() {
      return true;
    }
  }

  class DebugMuteBreakpointsActionHandler implements ToggleConditionalActionHandler {
    @Override
    public void actionPerformed(ActionEvent e) 
    {
      // Acts on the manager's active debugger, not this tab's own debugger; isEnabled ensures an
      // active debugger exists.
      IDebuggerManager debuggerManager = ServiceFactory.instance().getDebuggerManager();
      debuggerManager.getActiveDebugger().getDebugService().setBreakpointsMuted( !debuggerManager.getActiveDebugger().getDebugService().areBreakpointsMuted() );
      // The service's new flag is copied into BreakPoint's static flag, which isSelected reads, so
      // the toggle button follows the real state.
      BreakPoint.setBreakpointsMuted( debuggerManager.getActiveDebugger().getDebugService().areBreakpointsMuted() );

      // Update Breakpoint Icons in the editor
      IView view = IShell.GET.instance().getActiveView();
      if( view instanceof IEditorView && view != null ) {
        // Repaints each advice column found under the active editor view's component so breakpoint
        // icons redraw at once.
        List<? extends JComponent> columns = StudioUtilities.findDecendents( view.getComponent(), EditorScrollPane.AdviceColumn.class );
        for (JComponent column : columns) {
          column.repaint();
        }
      }
    }

    public boolean isEnabled() {
      IDebuggerManager debuggerManager = ServiceFactory.instance().getDebuggerManager();
      return debuggerManager.getActiveDebugger() != null;
    }

    public boolean isSelected() {
      // Reads the static BreakPoint flag that actionPerformed keeps in step with the service.
      return BreakPoint.areBreakpointsMuted();
    }
  }

  class DebugEvaluatorActionHandler implements ConditionalActionHandler {
    @Override
    public void actionPerformed(ActionEvent e) {
      ScriptTester.instance().show();
    }

    public boolean isEnabled() {
      return _debugger.isDebugging() && !_debugger.isInProgress();
    }
  }

  /**
   * Handles mouse input for the frame tree: it selects nodes, reports clicks to the node listeners
   * and offers an add-watch popup.
   */
  class BeanTreeListener extends MouseAdapter {

    JTree _tree;

    BeanTreeListener(JTree tree) {
      _tree = tree;
    }

    @Override
    public void mousePressed(MouseEvent e) {
      int iXPos = e.getX();
      int iYPos = e.getY();

      // Check to see if we need to show a popup menu
      TreePath path = _tree.getPathForLocation( iXPos, iYPos );
      // A press outside any row yields no path and is ignored, leaving the current selection as it
      // was.
      if (path == null) {
        return;
      }

      BeanTree ruleTree = (BeanTree) path.getLastPathComponent();
      if (ruleTree == null) {
        return;
      }

      // Swing reports the popup trigger on press on some platforms and on release on others, so
      // both handlers check it.
      if (e.isPopupTrigger()) 
      {
        handleRightClick(e, path);
      }

      // A press of any button, including a right-click, also selects the node under the cursor.
      _tree.scrollPathToVisible(path);
      _tree.setSelectionPath(path);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
      if (path == null) {
        return;
      }

      BeanTree tree = (BeanTree) path.getLastPathComponent();
      // The clicked BeanTree becomes the event source for every node change listener.
      fireNodeChanged(_nodeListenerList, new ChangeEvent(tree));
      e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      int iXPos = e.getX();
      int iYPos = e.getY();

      TreePath path = _tree.getPathForLocation(iXPos, iYPos);
      if (path == null) {
        return;
      }

      BeanTree ruleTree = (BeanTree) path.getLastPathComponent();
      if (ruleTree == null) {
        return;
      }

      if (e.isPopupTrigger()) {
        handleRightClick(e, path);
      }
    }

    private void handleRightClick(MouseEvent e, final TreePath path) {
      JPopupMenu menu = new JPopupMenu();
      menu.add(new AbstractAction(StudioDisplayKeys.instance().resolve("StudioActions.DebugAddWatch.Name", new String[]{})) {
        @Override
        public void actionPerformed(ActionEvent e) {
          StringBuilder exp = new StringBuilder();
          BeanTree tree = (BeanTree) path.getLastPathComponent();
          // Walks up from the clicked node, stopping at the root, and prepends each name with a
          // dot; a path root, customer, address, city gives customer.address.city.
          while (tree != null && tree.getParent() != null) {
            if (exp.length() > 0) {
              exp.insert(0, ".");
            }
            exp.insert(0, tree.getBeanNode().getName());
            tree = (BeanTree) tree.getParent();
          }
          // Adds the built expression as a watch, then brings the Watches tab forward so it can be
          // seen.
          DebugTab.this.addWatch(exp.toString());
          _tabPane.selectTab(_tabPane.getTabAt(WATCH_TAB), true);
        }
      });
      menu.show(_tree, e.getX(), e.getY());
    }

  }

  class CallStackActionHandler implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) 
    {
      // Selection events that arrive when no session is debugging are ignored.
      if( !getDebugger().isDebugging()) {
        return;
      }

      // Entries of the call-stack combo are expected to be RemoteActivationContext instances here.
      RemoteActivationContext activationCtx = (RemoteActivationContext) _cbCallStack.getSelectedItem();
      DebugLocationContext debugCtx = activationCtx.getDebugContext();
      // Entries without a debug context leave the editor location and the frame symbols as they
      // were.
      if( debugCtx != null ) {
        getDebugger().showCallStackDebugLocationContext( debugCtx );
        resetFrameSymbols();
      }
    }
  }

  /**
   * Handles the watches tree. Press and release both route to the popup check, and super is never
   * called for them, so a right-click does not change the selection; the menu actions work on
   * whatever watch is already selected.
   */
  class WatchTreeListener extends BeanTreeListener {
    WatchTreeListener(JTree tree) {
      super(tree);
    }
    @Override
    public void mousePressed(MouseEvent e) {
      mouseReleased(e);
    }
    @Override
    public void mouseReleased(MouseEvent e) {
      if (!e.isPopupTrigger()) {
        return;
      }

      // The context menu comes from the "_watchList" popup resource; its items refresh their
      // locale text before each showing.
      PopupMenuResources popups = ResourceBundleFactory.instance().
              getPopupMenuResources(StudioPopupMenus.class.getName());
      JPopupMenu contextMenu = popups.handleGetPopupMenu("_watchList");
      for (IRefreshOnLocaleChange item : StudioUtilities.findDecendents(contextMenu, IRefreshOnLocaleChange.class)) {
        item.localeChanged();
      }
      contextMenu.show(_tree, e.getX(), e.getY());
    }
  }

  ///////////////////////////////////////////////////////
  // DEBUGGER STATE MONITOR
  ///////////////////////////////////////////////////////

  private class DebuggerStateMonitor implements ChangeListener {
    /**
     * Subscribes in its constructor, which runs before configUi, so state events can arrive before
     * the running panes exist.
     */
    private DebuggerStateMonitor() {
      getDebugger().addDebuggerStateListener(this);
    }
    public void stateChanged(ChangeEvent e) {
      // A state change can arrive before configUi has built the running panes, since the monitor
      // subscribes in its constructor. The null checks cover that window.
      if (_runningFramePane != null) {
        ((DefaultTreeModel) ((JTree) _runningFramePane.getViewport().getView()).getModel()).reload();
      }
      // Reloading makes each running tree render its root again, which calls toString and so shows
      // the debugger's current state text.
      if (_runningWatchesPane != null) {
        ((DefaultTreeModel) ((JTree) _runningWatchesPane.getViewport().getView()).getModel()).reload();
      }
    }
    public String toString() {
      // The root node of each running tree shows this text as its label.
      return getDebugger().getStateText();
    }
    private void dispose() {
      // Called from DebugTab.dispose so the debugger drops this listener.
      getDebugger().removeDebuggerStateListener(this);
    }
  }
}
