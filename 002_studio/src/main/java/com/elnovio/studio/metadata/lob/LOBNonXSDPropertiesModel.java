/*
 * A one-row, two-column table model that edits the Incident category of a single typecode tag.
 * Column 0 is a fixed label, and column 1 is the code of the first category subtag whose typelist
 * is "Incident". setValueAt runs inside an MDUtil.InternalChange, which creates, updates or
 * deletes that category tag. Listener registration does nothing, so the model sends no change
 * events.
 */
package com.elnovio.studio.metadata.lob;

import com.google.common.base.Strings;
import com.elnovio.studio.metadata.MDUtil;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Non-XSD properties for LOB entity types
 */
public class LOBNonXSDPropertiesModel implements TableModel {
  private final XmlTag typecodeTag;

  public LOBNonXSDPropertiesModel(XmlTag typecodeTag) {
    this.typecodeTag = typecodeTag;
  }

  @Override
  public int getRowCount() {
    return 1;
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int columnIndex) {
    return "";
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return String.class;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Only the value column can be edited; the label column is fixed.
    return columnIndex == 1;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    switch (columnIndex) {
      case 0:
        return "Incident";
      case 1:
        // Gives "" when there is no Incident category. When several match, only the first counts,
        // both here and in setValueAt.
        return Arrays.stream(typecodeTag.findSubTags("category"))
            .filter(cat -> "Incident".equals(cat.getAttributeValue("typelist")))
            .map(cat -> cat.getAttributeValue("code"))
            .findFirst()
            .orElse("");
      default: return "";
    }
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    new MDUtil.InternalChange(typecodeTag.getProject(), "Set Incident for ExposureType", typecodeTag.getContainingFile()) {
      @Override
      protected void run() throws Throwable {
        // The edited value is turned into text. Empty text removes the Incident category, and any
        // other text stores it as the code.
        String value = aValue + "";
        XmlTag category = Arrays.stream(typecodeTag.findSubTags("category"))
            .filter(cat -> "Incident".equals(cat.getAttributeValue("typelist")))
            .findFirst().orElse(null);
        if (Strings.isNullOrEmpty(value)) {
          if (category != null) {
            category.delete();
          }
        } else {
          if (category == null) {
            // When no Incident category exists, a new category child is appended first. The
            // typelist and code are then set on it, and setting the typelist again on an existing
            // tag leaves it unchanged.
            XmlTag childTag = typecodeTag.createChildTag("category", null, null, false);
            category = typecodeTag.addSubTag(childTag, false);
          }
          category.setAttribute("typelist", "Incident");
          category.setAttribute("code", value);
        }
      }
    }.execute();
  }

  @Override
  public void addTableModelListener(TableModelListener l) {

  }

  @Override
  public void removeTableModelListener(TableModelListener l) {

  }
}
