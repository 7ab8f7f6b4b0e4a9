/*
 * Keeps a list of ITab objects in step with the tabs of an inner JTabbedPane, so that one index
 * means the same tab in both, and sets each tab's component as the component the JTabbedPane draws
 * for that tab. Inserts and removals change the list first and then the pane, so events the pane
 * fires meanwhile already see the new list. Content removed from the pane directly is matched by
 * its content pane, and a container listener drops its tab from the list. Selection lives in the
 * JTabbedPane; its change events become TabChangeEvents only when the selected ITab differs from
 * the last one reported.
 */
package com.elnovio.studio.tabpane;

import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.intellitext.IContextMenuHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel of tabbed content panes whose tabs are ITab components. Selection listeners receive a
 * TabChangeEvent naming the newly selected tab.
 */
public class TabContainer extends JPanel {
  protected final JTabbedPane _tabbedPane;
  private final TabPosition _tabPosition;
  private final List<ITab> _tabs = new ArrayList<ITab>();
  private final List<ChangeListener> _selectionListeners = new ArrayList<ChangeListener>();
  private IContextMenuHandler<JComponent> _contextMenuHandler;
  private ITab _selectedTab;

  public TabContainer(TabPosition tabPosition) {
    super(new BorderLayout());
    _tabbedPane = new JTabbedPane(toPlacement(tabPosition), JTabbedPane.SCROLL_TAB_LAYOUT);
    add(_tabbedPane, BorderLayout.CENTER);
    _tabPosition = tabPosition;
    _contextMenuHandler = new TabContextMenuHandler();
    _tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // A tab inserted or removed before the selected one moves its index, which is no new
        // selection: listeners hear only of another tab (or none) being selected.
        ITab tab = getSelectedTab();
        if (tab != _selectedTab) {
          _selectedTab = tab;
          fireSelectionChanged(tab);
        }
      }
    });
    // content removed from the tabbed pane itself (a search results tab closing) takes its tab along
    _tabbedPane.addContainerListener(new ContainerAdapter() {
      public void componentRemoved(ContainerEvent e) {
        // Tabs removed through removeTabAt are already gone from the list here, so they are not
        // found and not disposed a second time.
        ITab tab = findTabWithContent(e.getChild());
        if (tab != null) {
          _tabs.remove(tab);
          tab.dispose();
        }
      }
    });
  }

  private static int toPlacement(TabPosition tabPosition) {
    switch (tabPosition) {
      case BOTTOM:
        return JTabbedPane.BOTTOM;
      case LEFT:
        return JTabbedPane.LEFT;
      case RIGHT:
        return JTabbedPane.RIGHT;
      default:
        return JTabbedPane.TOP;
    }
  }

  public int getTabCount() {
    return _tabs.size();
  }

  public TabPosition getTabPosition() {
    return _tabPosition;
  }

  /**
   * Makes the tab of a content pane; a content pane with a resource tree gets an SCM aware tab.
   */
  protected ITab createTab(ILabel label, JComponent contentPane, IResourceTree resourceTree) {
    // Both kinds of tab are created closable, so the context menu's close actions apply to every
    // tab made here.
    if (resourceTree != null) {
      return new SCMAwareTab(this, label, contentPane, resourceTree, true);
    }
    return new StandardTab(this, label, contentPane, true);
  }

  public ITab addTab(ILabel label, JComponent contentPane) {
    return insertTab(label, contentPane, getTabCount());
  }

  public ITab addTab(String strDisplayKey, Icon icon, JComponent contentPane) {
    return addTab(new EditableTabLabel(icon, strDisplayKey), contentPane);
  }

  public ITab addTab(String strDisplayKey, String strArg, Icon icon, JComponent contentPane) {
    return addTab(new EditableTabLabel(icon, strDisplayKey, strArg), contentPane);
  }

  public ITab addTabWithoutSelecting(ILabel label, JComponent contentPane) {
    // A null resource tree makes createTab build a StandardTab.
    return insertTabWithoutSelecting(label, contentPane, null, getTabCount());
  }

  public ITab insertTab(ILabel label, JComponent contentPane, int iIndex) {
    return insertTab(label, contentPane, null, iIndex);
  }

  /**
   * Inserts the tab and selects it, as a newly opened view is the one shown.
   */
  public ITab insertTab(ILabel label, JComponent contentPane, IResourceTree resourceTree, int iIndex) {
    ITab tab = insertTabWithoutSelecting(label, contentPane, resourceTree, iIndex);
    // Focus is not requested, so the keyboard focus stays where it was while the new tab is shown.
    selectTab(tab, false);
    return tab;
  }

  private ITab insertTabWithoutSelecting(ILabel label, JComponent contentPane, IResourceTree resourceTree, int iIndex) {
    ITab tab = createTab(label, contentPane, resourceTree);
    // The list gets the tab before the pane does, so the selection event the pane fires when its
    // first tab goes in already finds the tab at that index.
    _tabs.add(iIndex, tab);
    int iSelected = _tabbedPane.getSelectedIndex();
    // The title passed here is the display name at insert time; what is shown is the tab component
    // set on the next line.
    _tabbedPane.insertTab(label.getDisplayName(), null, contentPane, null, iIndex);
    _tabbedPane.setTabComponentAt(iIndex, tab.getComponent());
    // Keeps the earlier selection on the same content: with tab 2 selected and an insert at 1, the
    // selection moves to 3. An empty pane reports -1 and skips this.
    if (iSelected >= iIndex) {
      _tabbedPane.setSelectedIndex(iSelected + 1);
    }
    return tab;
  }

  public void removeTabAt(int iIndex) {
    // The list loses the tab before the pane does, so the pane's container listener does not find
    // it and the selection listener reads the shortened list.
    ITab tab = _tabs.remove(iIndex);
    _tabbedPane.removeTabAt(iIndex);
    tab.dispose();
  }

  public void removeTab(ITab tab) {
    int iIndex = _tabs.indexOf(tab);
    if (iIndex >= 0) {
      removeTabAt(iIndex);
    }
  }

  public void removeTabWithContent(Component contentPane) {
    ITab tab = findTabWithContent(contentPane);
    if (tab != null) {
      removeTab(tab);
    }
  }

  public void removeAllTabs() {
    // Removing from the end keeps the indices of the tabs not yet removed unchanged while the loop
    // runs.
    while (getTabCount() > 0) {
      removeTabAt(getTabCount() - 1);
    }
  }

  public ITab getTabAt(int iIndex) {
    return _tabs.get(iIndex);
  }

  public ITab[] getTabs() {
    return _tabs.toArray(new ITab[_tabs.size()]);
  }

  public ITab getSelectedTab() {
    int iIndex = _tabbedPane.getSelectedIndex();
    // Between the list removal and the pane removal, the pane can report an index one past the end
    // of the list; that case gives null instead of an exception.
    return iIndex < 0 || iIndex >= _tabs.size() ? null : _tabs.get(iIndex);
  }

  public int getSelectedTabIndex() {
    return _tabbedPane.getSelectedIndex();
  }

  public ITab findTabWithContent(Component contentPane) {
    for (ITab tab : _tabs) {
      if (tab.getContentPane() == contentPane) {
        return tab;
      }
    }
    return null;
  }

  public void selectTab(ITab tab, boolean bFocus) {
    int iIndex = _tabs.indexOf(tab);
    // A null or unknown tab is ignored, so selectTabWithContent does nothing for content that has
    // no tab.
    if (iIndex < 0) {
      return;
    }
    _tabbedPane.setSelectedIndex(iIndex);
    if (bFocus) {
      tab.getContentPane().requestFocusInWindow();
    }
  }

  public void selectTabWithContent(Component contentPane, boolean bFocus) {
    selectTab(findTabWithContent(contentPane), bFocus);
  }

  public void addSelectionListener(ChangeListener listener) {
    _selectionListeners.add(listener);
  }

  public void removeSelectionListener(ChangeListener listener) {
    _selectionListeners.remove(listener);
  }

  protected void fireSelectionChanged(ITab tab) {
    TabChangeEvent event = new TabChangeEvent(this, tab);
    // The listeners are copied first, so a listener may add or remove listeners while it is being
    // notified.
    for (ChangeListener listener : new ArrayList<ChangeListener>(_selectionListeners)) {
      listener.stateChanged(event);
    }
  }

  public IContextMenuHandler<JComponent> getContextMenuHandler() {
    return _contextMenuHandler;
  }

  public void setContextMenuHandler(IContextMenuHandler<JComponent> contextMenuHandler) {
    _contextMenuHandler = contextMenuHandler;
  }

  void showContextMenu(ITab tab, int iX, int iY) {
    if (_contextMenuHandler != null) {
      // The tab's own component is both the menu's subject and the component it opens on, so iX
      // and iY are in the tab's coordinates.
      _contextMenuHandler.displayContextMenu(tab.getComponent(), iX, iY, tab.getComponent());
    }
  }

  /**
   * The selection change of a tab container, naming the selected tab (null when none is left).
   */
  public static class TabChangeEvent extends ChangeEvent {
    private final ITab _tab;

    public TabChangeEvent(Object source, ITab tab) {
      super(source);
      _tab = tab;
    }

    public ITab getTab() {
      return _tab;
    }
  }

  /**
   * Close, Close Others and Close All for the tabs that can be closed.
   */
  private class TabContextMenuHandler implements IContextMenuHandler<JComponent> {
    public JPopupMenu getContextMenu(final JComponent tabComponent) {
      JPopupMenu menu = new JPopupMenu();
      menu.add(new AbstractAction("Close") {
        public void actionPerformed(ActionEvent e) {
          closeTabs(tabComponent, false);
        }
      });
      menu.add(new AbstractAction("Close Others") {
        public void actionPerformed(ActionEvent e) {
          closeTabs(tabComponent, true);
        }
      });
      menu.add(new AbstractAction("Close All") {
        public void actionPerformed(ActionEvent e) {
          closeTabs(null, true);
        }
      });
      return menu;
    }

    public void displayContextMenu(JComponent tabComponent, int iX, int iY, Component eventSource) {
      getContextMenu(tabComponent).show(eventSource, iX, iY);
    }

    private void closeTabs(JComponent tabComponent, boolean bOthers) {
      // getTabs returns a new array, so closing tabs during the loop does not disturb the
      // iteration.
      for (ITab tab : getTabs()) {
        // The test (is the clicked tab) != bOthers picks only the clicked tab for Close and every
        // other tab for Close Others. A null component matches no tab, so Close All picks all
        // tabs. Tabs that cannot close are always skipped.
        if (tab.canClose() && (tab.getComponent() == tabComponent) != bOthers) {
          closeTab(tab);
        }
      }
    }
  }

  /**
   * Closes a tab from its context menu.
   */
  protected void closeTab(ITab tab) {
    // This method is protected, so a subclass can change what the three menu actions do when they
    // close a tab.
    removeTab(tab);
  }
}
