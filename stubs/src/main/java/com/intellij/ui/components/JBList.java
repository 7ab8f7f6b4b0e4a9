// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.components;

import java.util.Collection;
import com.intellij.util.ui.StatusText;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

public class JBList<E> extends JList<E> {
  public JBList() {
  }

  public JBList(ListModel<E> dataModel) {
    super(dataModel);
  }

  @SafeVarargs
  public JBList(E... listData) {
    super(listData);
  }

  public JBList(Collection<? extends E> items) {
    super(toModel(items));
  }

  private static <E> ListModel<E> toModel(Collection<? extends E> items) {
    DefaultListModel<E> model = new DefaultListModel<>();
    for (E item : items) {
      model.addElement(item);
    }
    return model;
  }

  private StatusText myEmptyText;

  public StatusText getEmptyText() {
    if (myEmptyText == null) {
      myEmptyText = new StatusText(this) {
        protected boolean isStatusVisible() {
          return getModel().getSize() == 0;
        }
      };
    }
    return myEmptyText;
  }
}
