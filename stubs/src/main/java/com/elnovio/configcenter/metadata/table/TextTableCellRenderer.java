// Stand-in for the application platform's attribute value renderer of metadata tables (not the real platform).
package com.elnovio.configcenter.metadata.table;

import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Read-only attributes are shown in gray. */
public class TextTableCellRenderer extends DefaultTableCellRenderer {
  protected final XMLNodeInstanceTypeInfo myTypeInfo;
  protected final boolean myReadonly;

  public TextTableCellRenderer(XMLNodeInstanceTypeInfo typeInfo, boolean readonly) {
    myTypeInfo = typeInfo;
    myReadonly = readonly;
  }

  protected boolean isAttributeReadonly(String attrName) {
    return myReadonly;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    Object attrName = table.getModel().getValueAt(row, 0);
    if (!isSelected) component.setForeground(isAttributeReadonly(String.valueOf(attrName)) ? Color.GRAY : table.getForeground());
    return component;
  }
}
