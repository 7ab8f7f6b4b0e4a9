// Stand-in for the IDE platform's tree-table component (not the real platform).
package com.intellij.ui.treeStructure.treetable;

import com.intellij.ui.table.JBTable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeTable extends JBTable {
  private static final int INDENT = 16;
  private TreeTableTree myTree;
  private TreeTableModel myTableModel;
  /** Set while one of the two selections is being made to follow the other. */
  private boolean mySyncing;

  public TreeTable(TreeTableModel treeTableModel) {
    setModel(treeTableModel);
  }

  public void setModel(TreeTableModel treeTableModel) {
    myTableModel = treeTableModel;
    myTree = new TreeTableTree(treeTableModel, this);
    myTree.setRootVisible(true);
    myTree.setShowsRootHandles(true);
    myTree.setRowHeight(getRowHeight());
    treeTableModel.setTree(myTree);
    super.setModel(new TreeTableModelAdapter(treeTableModel, myTree));
    setDefaultRenderer(TreeTableModel.class, new TreeColumnRenderer());
    // the table's row selection and the tree's path selection follow each other
    getSelectionModel().addListSelectionListener(e -> {
      if (!mySyncing && !e.getValueIsAdjusting()) syncTreeFromTable();
    });
    myTree.addTreeSelectionListener(e -> {
      if (!mySyncing) syncTableFromTree();
    });
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int column = columnAtPoint(e.getPoint());
        if (row < 0 || column < 0 || !isTreeColumn(column)) {
          return;
        }
        TreePath path = myTree.getPathForRow(row);
        if (path == null) {
          return;
        }
        int x = e.getX() - getCellRect(row, column, false).x;
        if (x < depth(path) * INDENT + INDENT || e.getClickCount() == 2) {
          if (myTree.isExpanded(path)) {
            myTree.collapsePath(path);
          }
          else {
            myTree.expandPath(path);
          }
        }
      }
    });
  }

  private void syncTreeFromTable() {
    mySyncing = true;
    try {
      int[] rows = getSelectedRows();
      TreePath[] paths = new TreePath[rows.length];
      int n = 0;
      for (int row : rows) {
        TreePath path = myTree.getPathForRow(convertRowIndexToModel(row));
        if (path != null) paths[n++] = path;
      }
      if (n == 0) myTree.clearSelection();
      else myTree.setSelectionPaths(java.util.Arrays.copyOf(paths, n));
    }
    finally {
      mySyncing = false;
    }
  }

  private void syncTableFromTree() {
    mySyncing = true;
    try {
      ListSelectionModel selection = getSelectionModel();
      selection.setValueIsAdjusting(true);
      selection.clearSelection();
      int[] rows = myTree.getSelectionRows();
      if (rows != null) {
        for (int row : rows) {
          if (row < getRowCount()) selection.addSelectionInterval(convertRowIndexToView(row), convertRowIndexToView(row));
        }
      }
      selection.setValueIsAdjusting(false);
    }
    finally {
      mySyncing = false;
    }
  }

  /** Rows come and go as the tree expands and collapses: the table's selection keeps to the tree's. */
  @Override
  public void tableChanged(TableModelEvent e) {
    boolean syncing = mySyncing;
    mySyncing = true;
    try {
      super.tableChanged(e);
    }
    finally {
      mySyncing = syncing;
    }
    if (myTree != null && !syncing) syncTableFromTree();
  }

  private int depth(TreePath path) {
    return path.getPathCount() - (myTree.isRootVisible() ? 1 : 2);
  }

  public boolean isTreeColumn(int column) {
    return TreeTableModel.class.isAssignableFrom(getColumnClass(column));
  }

  public TreeTableTree getTree() {
    return myTree;
  }

  public TreeTableModel getTableModel() {
    return myTableModel;
  }

  public void setRootVisible(boolean visible) {
    myTree.setRootVisible(visible);
    ((TreeTableModelAdapter)getModel()).fireTableDataChanged();
  }

  @Override
  public void setRowHeight(int rowHeight) {
    super.setRowHeight(rowHeight);
    if (myTree != null) myTree.setRowHeight(rowHeight);
  }

  public void setTreeCellRenderer(TreeCellRenderer renderer) {
    myTree.setCellRenderer(renderer);
  }

  public TreePath getPathForRow(int row) {
    return myTree.getPathForRow(row);
  }

  private class TreeColumnRenderer implements TableCellRenderer {
    private final DefaultTreeCellRenderer myFallback = new DefaultTreeCellRenderer();
    private Indented myLast;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      TreePath path = myTree.getPathForRow(row);
      Object node = path == null ? null : path.getLastPathComponent();
      boolean leaf = node == null || myTree.getModel().isLeaf(node);
      boolean expanded = path != null && myTree.isExpanded(path);
      TreeCellRenderer renderer = myTree.getCellRenderer() != null ? myTree.getCellRenderer() : myFallback;
      // the renderer's component leaves the previous row's holder first, so it inherits nothing from that row
      if (myLast != null) myLast.removeAll();
      Component c = renderer.getTreeCellRendererComponent(myTree, node, isSelected, expanded, leaf, row, hasFocus);
      int indent = path == null ? 0 : depth(path) * INDENT;
      // Handles are a plain "+" or "-" string in this stub, unlike the platform tree table, which
      // paints the tree's own expand and collapse icons.
      return myLast = new Indented(c, indent, leaf ? null : expanded ? "-" : "+", isSelected ? getSelectionBackground() : getBackground());
    }
  }

  private static class Indented extends JComponent {
    private final Component myComponent;
    private final int myIndent;
    private final String myHandle;

    Indented(Component component, int indent, String handle, java.awt.Color background) {
      myComponent = component;
      myIndent = indent;
      myHandle = handle;
      setBackground(background);
      setOpaque(true);
      add(component);
    }

    @Override
    public void doLayout() {
      Dimension size = myComponent.getPreferredSize();
      myComponent.setBounds(myIndent + INDENT, 0, Math.max(size.width, getWidth() - myIndent - INDENT), getHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      if (myHandle != null) {
        g.setColor(getForeground() != null ? getForeground() : java.awt.Color.black);
        g.drawString(myHandle, myIndent + 4, getHeight() - 4);
      }
    }
  }
}
