package com.elnovio.studio.tabpane;

import com.elnovio.studio.api.shell.IViewRestorer;

import java.util.ArrayList;
import java.util.List;

/**
 * Back and forward history of a tab pane's selections. Tabs enter the history as contexts made by
 * the history handler, so a closed tab can be brought back; a view restorer entry returns to an
 * earlier position inside the same tab.
 */
public class TabSelectionHistory {
  private final List<Object> _entries = new ArrayList<Object>();
  private int _iCurrent = -1;
  private ITabHistoryHandler _tabHistoryHandler;
  private boolean _bNavigating;

  public ITabHistoryHandler getTabHistoryHandler() {
    return _tabHistoryHandler;
  }

  public void setTabHistoryHandler(ITabHistoryHandler tabHistoryHandler) {
    _tabHistoryHandler = tabHistoryHandler;
  }

  /**
   * Records the selection of a tab, dropping the forward part of the history.
   */
  public void tabSelected(ITab tab) {
    if (_bNavigating || _tabHistoryHandler == null || tab == null) {
      return;
    }
    ITabHistoryContext ctx = _tabHistoryHandler.makeTabContext(tab);
    if (ctx == null || (_iCurrent >= 0 && ctx.equals(_entries.get(_iCurrent)))) {
      return;
    }
    push(ctx);
  }

  public void addSelectionRestore(IViewRestorer restorer) {
    push(restorer);
  }

  private void push(Object entry) {
    while (_entries.size() > _iCurrent + 1) {
      _entries.remove(_entries.size() - 1);
    }
    _entries.add(entry);
    _iCurrent = _entries.size() - 1;
  }

  public boolean canGoBackward() {
    return _iCurrent > 0;
  }

  public boolean canGoForward() {
    return _iCurrent < _entries.size() - 1;
  }

  public void goBackward() {
    if (canGoBackward()) {
      Object left = _entries.get(_iCurrent);
      _iCurrent--;
      if (left instanceof IViewRestorer) {
        ((IViewRestorer)left).unRestore();
      } else {
        go(_entries.get(_iCurrent));
      }
    }
  }

  public void goForward() {
    if (canGoForward()) {
      _iCurrent++;
      go(_entries.get(_iCurrent));
    }
  }

  private void go(Object entry) {
    _bNavigating = true;
    try {
      if (entry instanceof IViewRestorer) {
        ((IViewRestorer)entry).restore();
      } else if (_tabHistoryHandler != null) {
        _tabHistoryHandler.selectTab((ITabHistoryContext)entry);
      }
    } finally {
      _bNavigating = false;
    }
  }

  /**
   * The tab contexts, most recently selected first, each once.
   */
  public List<ITabHistoryContext> getMruList() {
    List<ITabHistoryContext> mru = new ArrayList<ITabHistoryContext>();
    for (int i = _entries.size() - 1; i >= 0; i--) {
      Object entry = _entries.get(i);
      if (entry instanceof ITabHistoryContext && !containsContext(mru, (ITabHistoryContext)entry)) {
        mru.add((ITabHistoryContext)entry);
      }
    }
    return mru;
  }

  private static boolean containsContext(List<ITabHistoryContext> list, ITabHistoryContext ctx) {
    for (ITabHistoryContext c : list) {
      if (c.equals(ctx)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Forgets the entries of a deleted resource (a type or package name).
   */
  public void resourceDeleted(String strName) {
    for (int i = _entries.size() - 1; i >= 0; i--) {
      Object entry = _entries.get(i);
      if (entry instanceof ITabHistoryContext && String.valueOf(((ITabHistoryContext)entry).getContentId()).startsWith(strName)) {
        _entries.remove(i);
        if (_iCurrent >= i) {
          _iCurrent--;
        }
      }
    }
  }
}
