// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.*;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DomTableView extends JPanel {
  private final ListTableModel myTableModel = new ListTableModel(new ColumnInfo[0]);
  /** Each cell is drawn by its column's renderer for the row's element, where the column gives one. */
  private final JTable myTable = new JTable(myTableModel) {
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
      TableCellRenderer renderer = myTableModel.getColumnInfos()[convertColumnIndexToModel(column)].getRenderer(myTableModel.getItem(convertRowIndexToModel(row)));
      return renderer != null ? renderer : super.getCellRenderer(row, column);
    }
  };
  private final JPanel myToolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private final Project myProject;
  static DomTableView active;
  DomCollectionControl<?> control;
  public DomTableView(Project project) { this(project, null, null); }
  public DomTableView(Project project, String emptyPaneText, String helpID) {
    super(new BorderLayout());
    myProject = project;
    add(myToolbar, BorderLayout.NORTH);
    add(new JScrollPane(myTable), BorderLayout.CENTER);
  }
  public Project getProject() { return myProject; }
  public JTable getTable() { return myTable; }
  public ListTableModel getTableModel() { return myTableModel; }
  public JComponent getComponent() { return this; }
  protected boolean allowMultipleRowsSelection() { return true; }
  public void setColumnInfos(ColumnInfo[] columnInfos) { myTableModel.setColumnInfos(columnInfos); }
  /** Shows the rows; the rows that were selected stay selected where the table still has them. */
  public void setItems(List items) {
    int[] selected = myTable.getSelectedRows();
    myTableModel.setItems(items);
    for (int i = 0; i < selected.length && selected[i] < myTable.getRowCount(); i++) myTable.addRowSelectionInterval(selected[i], selected[i]);
  }
  public void setToolbarActions(AnAction... actions) {
    myToolbar.removeAll();
    for (AnAction a : actions) {
      JButton b = new JButton(a.getTemplatePresentation().getText());
      b.addActionListener(e -> {
        active = this;
        try { a.actionPerformed(AnActionEvent.createFromDataContext("DomTableView", a.getTemplatePresentation(), DataManager.getInstance().getDataContext(this))); } finally { active = null; }
      });
      myToolbar.add(b);
    }
    myToolbar.revalidate();
  }
  /** Shows the rows; the columns and rows are set again only when they changed, so that the table keeps its columns, their headers and its selection. */
  public void reset(ColumnInfo[] columnInfos, List data) {
    if (!Arrays.equals(columnInfos, myTableModel.getColumnInfos())) setColumnInfos(columnInfos);
    if (!data.equals(myTableModel.getItems())) setItems(data);
    else myTable.repaint();
  }
  public void dispose() { }
}
