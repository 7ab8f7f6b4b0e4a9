// Stand-in for the application platform's filter menu of a metadata tree (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.FilteredTreeTableModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;

/**
 * Drop-down of filters; choosing a filter applies it to the tree's model, choosing it again
 * removes it. At most one filter is active.
 */
public class FilterAction extends ComboBoxAction {
  protected final JTree myTree;
  private final List<AbstractFilterAction> myFilters = new ArrayList<AbstractFilterAction>();
  private AbstractFilterAction myActiveFilter;

  public FilterAction(JTree tree) {
    myTree = tree;
    getTemplatePresentation().setText("Filter");
  }

  public void addFilter(AbstractFilterAction action) {
    myFilters.add(action);
  }

  public void toggleFilter(AbstractFilterAction action) {
    myActiveFilter = myActiveFilter == action ? null : action;
    if (myTree.getModel() instanceof FilteredTreeTableModel) {
      ((FilteredTreeTableModel) myTree.getModel()).setFilter(myActiveFilter == null ? null : myActiveFilter.getFilter());
    }
  }

  public void update(AnActionEvent e) {
    e.getPresentation().setText(myActiveFilter == null ? "Filter" : myActiveFilter.getTemplatePresentation().getText());
  }

  protected DefaultActionGroup createPopupActionGroup(JComponent button) {
    DefaultActionGroup group = new DefaultActionGroup();
    for (final AbstractFilterAction filter : myFilters) {
      group.add(new AnAction((filter == myActiveFilter ? "\u2713 " : "") + filter.getTemplatePresentation().getText()) {
        public void actionPerformed(AnActionEvent e) {
          toggleFilter(filter);
        }
      });
    }
    return group;
  }
}
