package com.elnovio.studio.tabpane;

import javax.swing.event.ChangeEvent;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.event.ChangeListener;

/**
 * The studio's tab pane. The style flags choose how the tab strip looks; with history enabled
 * the selections are recorded for back and forward navigation.
 */
public class TabPane extends TabContainer {
  private final int _iStyle;
  private TabSelectionHistory _tabSelectionHistory;

  public TabPane(int iStyle) {
    this(TabPosition.TOP, iStyle);
  }

  public TabPane(TabPosition tabPosition, int iStyle) {
    super(tabPosition);
    _iStyle = iStyle;
    setUI(_tabbedPane.getUI());
  }

  /**
   * The look of the tab strip.
   */
  public void setUI(TabbedPaneUI ui) {
    _tabbedPane.setUI(ui);
  }

  public void enableHistory(boolean bEnable) {
    if (bEnable && _tabSelectionHistory == null) {
      _tabSelectionHistory = new TabSelectionHistory();
      addSelectionListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          if (_tabSelectionHistory != null) {
            _tabSelectionHistory.tabSelected(((TabChangeEvent)e).getTab());
          }
        }
      });
    } else if (!bEnable) {
      _tabSelectionHistory = null;
    }
  }

  public TabSelectionHistory getTabSelectionHistory() {
    return _tabSelectionHistory;
  }
}
