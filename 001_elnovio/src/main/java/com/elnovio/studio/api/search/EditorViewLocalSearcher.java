/*
 * Adapts an editor view to local find, replace and find-next by passing the view's active editor
 * to the standard local search service.
 */
package com.elnovio.studio.api.search;

import com.elnovio.studio.api.shell.IEditorView;
import com.elnovio.studio.api.shell.ILocalSearchable;
import com.elnovio.studio.api.shell.ServiceFactory;

public class EditorViewLocalSearcher implements ILocalSearchable {
  private IEditorView _view;
  /**
   * Null until the first find or replace fetches the service; find-next depends on it.
   */
  private IStandardLocalSearch _searcher;

  public EditorViewLocalSearcher(IEditorView view) {
    _view = view;
  }

  // Find
  //////////////////////

  public boolean canSearchLocal() {
    return true;
  }

  public void searchLocal() {
    _searcher = ServiceFactory.instance().getStandardLocalSearch();
    _searcher.performLocalSearch(_view.getActiveEditor(), false);
  }

  // Replace
  //////////////////////

  public boolean canReplaceLocal() {
    return true;
  }

  public void replaceLocal() {
    _searcher = ServiceFactory.instance().getStandardLocalSearch();
    _searcher.performLocalSearch(_view.getActiveEditor(), true);
  }

  // Find Next
  ///////////////////////

  public boolean canSearchNext() {
    // Find-next is offered only after a find or replace, and only while the service says the
    // active editor's search can repeat.
    return (_searcher != null) && (_searcher.canRepeatFind(_view.getActiveEditor()));
  }

  public void searchNext() {
    _searcher.repeatFind(_view.getActiveEditor());
  }
}
