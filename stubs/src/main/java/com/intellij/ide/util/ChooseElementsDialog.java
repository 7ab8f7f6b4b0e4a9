// Stand-in for the IDE platform's dialog choosing items from a list (not the real platform).
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public abstract class ChooseElementsDialog<T> extends DialogWrapper {
  private final JList<T> myList;
  private final String myDescription;

  @SuppressWarnings("unchecked")
  public ChooseElementsDialog(Project project, List<? extends T> items, String title, String description) {
    super(project, true);
    myDescription = description;
    myList = new JList<>((T[]) items.toArray());
    myList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, getItemText((T) value), index, isSelected, cellHasFocus);
        setIcon(getItemIcon((T) value));
        return this;
      }
    });
    setTitle(title);
    init();
  }

  protected abstract String getItemText(T item);

  protected abstract Icon getItemIcon(T item);

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout(4, 4));
    if (myDescription != null) panel.add(new JLabel(myDescription), BorderLayout.NORTH);
    panel.add(new JScrollPane(myList), BorderLayout.CENTER);
    return panel;
  }

  public List<T> getChosenElements() {
    return isOK() ? myList.getSelectedValuesList() : new ArrayList<>();
  }
}
