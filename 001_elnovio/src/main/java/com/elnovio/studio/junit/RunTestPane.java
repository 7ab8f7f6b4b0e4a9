/*
 * Workspace pane that runs tests and shows each test run in its own tab, matched by the UTF string
 * of its properties. A single shared instance is created by the first runTest and added to the
 * workspace. Later runs reuse it and replace any tab for the same properties, so each run starts
 * in a new tab. A run saves all editors, shows the pane, selects the tab, settles the event queue
 * and then starts the tab's result root.
 */
package com.elnovio.studio.junit;

import com.google.common.base.Objects;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.tabpane.TabPosition;
import com.elnovio.studio.util.LabeledPanel;
import com.elnovio.studio.util.SettleModalEventQueue;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;

/**
 * The run side of the bottom Studio workspace, similar to the Debug Pane.
 */
public class RunTestPane extends LabeledPanel {

  /**
   * The shared pane; null before the first run and after dispose.
   */
  private static RunTestPane g_runTestPane;

  private TabPane _tabPane;
  /**
   * Tab most recently selected or run, set by the tab selection listener and by _runTest.
   */
  private RunTestTab _activeRunTestTab;

  public RunTestPane(TestInstanceProperties properties) {
    super("RunTestPane.Run", StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Test.png"));
    initLayout(properties);
  }

  @Override
  public void dispose() {
    int iCount = _tabPane.getTabCount();
    for (int i = 0; i < iCount; i++) {
      // Every tab's content is assumed to be a RunTestTab.
      RunTestTab tab = (RunTestTab)_tabPane.getTabAt(i).getContentPane();
      tab.dispose();
    }
    g_runTestPane = null;
  }

  public RunTestTab getActiveRunTab() {
    return _activeRunTestTab;
  }

  public RunTestTab getRunTab(TestInstanceProperties testResultRoot) {
    int iCount = _tabPane.getTabCount();
    for (int i = 0; i < iCount; i++) {
      RunTestTab tab = (RunTestTab)_tabPane.getTabAt(i).getContentPane();
      // Tabs match when the UTF strings of their properties are equal, not by object identity.
      if (Objects.equal(tab.getProperties().asUTFString(), testResultRoot.asUTFString())) {
        return tab;
      }
    }
    return null;
  }

  public void setActiveRunTab(TestInstanceProperties testResultRoot) {
    RunTestTab tab = getRunTab(testResultRoot);
    if (tab == null) {
      throw new IllegalStateException(testResultRoot + " is not mapped to a debug tab");
    }
    setActiveRunTab(tab);
  }

  private void initLayout(TestInstanceProperties properties) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    _tabPane = new TabPane(TabPosition.BOTTOM, 0);
    _tabPane.setBorder(null);
    // The first tab takes the name of the properties, while tabs added later by _runTest are named
    // from the suite result.
    _tabPane.addTab(properties.getName(), null, new RunTestTab(properties));
    _tabPane.addSelectionListener(
        new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent e) {
            ITab selectedTab = _tabPane.getSelectedTab();
            if (selectedTab != null) {
              setActiveRunTab((RunTestTab)selectedTab.getContentPane());
            }
          }
        });
    panel.add(_tabPane, BorderLayout.CENTER);
    add(panel, BorderLayout.CENTER);
  }

  private void setActiveRunTab(RunTestTab activeTestTab) {
    _activeRunTestTab = activeTestTab;
  }

  private void _runTest(TestInstanceProperties properties, boolean bDelete) {
    IShell.GET.instance().saveAll();
    StudioFrame.instance().getStudio().getMainPanelWithWorkspace().showWorkspacePane(this, true);

    TestSuiteResult testRoot = properties.getTestSuiteResult(false);
    // Replacing an existing tab disposes the old RunTestTab and reads the suite result again after
    // removing it.
    if (bDelete && getRunTab(properties) != null) {
      removeRunTab(properties);
      testRoot = properties.getTestSuiteResult(false);
    }

    RunTestTab tab = getRunTab(properties);
    if (tab == null) {
      tab = new RunTestTab(properties);
      _tabPane.addTab(getTestName(testRoot), null, tab);
    }
    _tabPane.selectTabWithContent(tab, true);
    setActiveRunTab(tab);

    SettleModalEventQueue.instance().run();

    tab.getTestResultRoot().start();
  }

  public boolean removeRunTab(TestInstanceProperties properties) {
    RunTestTab runTestTab = getRunTab(properties);
    _tabPane.removeTabWithContent(runTestTab);
    runTestTab.dispose();
    // Returns true once the last tab is gone, which removeTest uses to take the whole pane out of
    // the workspace.
    return _tabPane.getTabCount() == 0;
  }

  private String getTestName(TestSuiteResult testResultRoot) {
    // Example: a result with an empty suite name and at least one class result takes the tab name
    // of its first class; in every other case the suite's display name is used.
    if (StringUtils.isEmpty(testResultRoot.getSuiteName()) && !testResultRoot.getAllClassResults().isEmpty()) {
      return testResultRoot.getAllClassResults().get(0).getTabDisplayName();
    }
    return testResultRoot.getDisplayName();
  }

  public static void runTest(TestInstanceProperties properties) {
    // A newly created pane already holds a tab for these properties from its constructor, so
    // deletion is turned off and _runTest reuses that tab.
    boolean bDelete = true;
    if (g_runTestPane == null) {
      bDelete = false;
      g_runTestPane = new RunTestPane(properties);
      IShell.GET.instance().getDecorator().addWorkspacePane(g_runTestPane);
    }
    g_runTestPane._runTest(properties, bDelete);
  }

  public static void removeTest(TestInstanceProperties properties) {
    if (g_runTestPane == null) {
      return;
    }
    if (g_runTestPane.removeRunTab(properties)) {
      IShell.GET.instance().getDecorator().removeWorkspacePane(g_runTestPane);
    }
  }
}
