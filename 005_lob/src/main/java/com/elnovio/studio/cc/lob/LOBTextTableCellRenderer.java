/*
 * Renders the attribute table cells and keeps the incident row editable even where the superclass
 * would make the attribute read-only, matching the row by its label.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.configcenter.metadata.table.TextTableCellRenderer;

import gw.xml.parser2.XMLNodeInstanceTypeInfo;

public class LOBTextTableCellRenderer extends TextTableCellRenderer {

  public LOBTextTableCellRenderer(XMLNodeInstanceTypeInfo typeInfo, boolean readonly) {
    super(typeInfo, readonly);
  }

  protected boolean isAttributeReadonly(String attrName) {
    if (LOBTableModel.INCIDENT_LABEL.equals(attrName)) {
      return false;
    }
    return super.isAttributeReadonly(attrName);
  }
}
