// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.util.xml.DomElement;
import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ErrorableTableCellRenderer<T extends DomElement> extends DefaultTableCellRenderer {
  private final TableCellRenderer myRenderer;
  public ErrorableTableCellRenderer(DomElement cellValueDomElement, TableCellRenderer renderer, T rowDomElement) { myRenderer = renderer; }
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    return myRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
}
