// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.highlighting.DomElementAnnotationsManager;
import java.awt.Color;
import java.awt.Component;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/** Renders the cell as the renderer given does, in red with the messages as its tooltip while the DOM check finds problems in the cell's value. */
public class ErrorableTableCellRenderer<T extends DomElement> extends DefaultTableCellRenderer {
  private final TableCellRenderer myRenderer;
  private final DomElement myCellValue;

  public ErrorableTableCellRenderer(DomElement cellValueDomElement, TableCellRenderer renderer, T rowDomElement) {
    myRenderer = renderer;
    myCellValue = cellValueDomElement;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    Component c = myRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    List<String> problems = myCellValue == null || !myCellValue.isValid() ? java.util.Collections.emptyList()
        : DomElementAnnotationsManager.getInstance(myCellValue.getManager().getProject()).getProblems(myCellValue);
    if (!problems.isEmpty()) c.setForeground(Color.RED);
    if (c instanceof JComponent) ((JComponent) c).setToolTipText(problems.isEmpty() ? null : String.join("\n", problems));
    return c;
  }
}
