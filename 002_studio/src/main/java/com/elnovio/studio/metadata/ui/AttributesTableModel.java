/*
 * Shows each attribute of a schema tag type as one row of a two-column Swing table, with the
 * attribute name in column 0 and its current value, read live from an XML tag, in column 1. Edits
 * to the value column go through setValueAt. That method either removes the attribute or writes
 * it, wrapping the change in an MDUtil.InternalChange labelled by commandName, and each change
 * then posts the tag and schema attribute on the project's MDBus. When attributes change,
 * attributesUpdated matches them back to rows by case-insensitive name and fires one row event per
 * match to the registered listeners.
 */
package com.elnovio.studio.metadata.ui;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.Schema;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.jgoodies.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class AttributesTableModel implements TableModel {

  /**
   * Tag whose attributes are shown and edited; reads and writes first check isValid because the
   * PSI element can become invalid while the table is open.
   */
  public final XmlTag xmlTag;

  /**
   * Its attribute list defines the rows, one per attribute, in list order.
   */
  public final Schema.TagType type;
  /**
   * When true, isCellEditable refuses every cell.
   */
  public final boolean readOnly;
  /**
   * Only attributesUpdated fires events to these listeners; edits made through setValueAt reach
   * the table through MDBus instead.
   */
  private List<TableModelListener> listeners = new ArrayList<TableModelListener>();

  public AttributesTableModel(XmlTag xmlTag, Schema.TagType type, boolean readOnly) {
    this.xmlTag = xmlTag;
    this.type = type;
    this.readOnly = readOnly;
  }

  private Schema.TagType checkIfOverridden(Schema.TagType type) {
    if (MDUtil.isOverrideType(type.name)) {
      String origName = MDUtil.getOriginNameOfOverriddenType(type.name);
      Schema.TagType origType = type.schema.getNullSafe(origName);
      Schema.TagType typeExt = new Schema.TagType(type.schema, type.name);
      Map<String, Schema.Attribute> nameToAttr = new HashMap<String, Schema.Attribute>();
      for (Schema.Attribute attr : origType.attributes) {
      }
    }
    return type;
  }

  @Override
  public int getRowCount() {
    // Counts schema attributes, not attributes present on the tag, so an attribute absent from the
    // tag still gets a row, whose value getAttributeValue returns as null.
    return type.attributes.size();
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return StudioBundle.message("Metadata.Name");
      case 1:
        return StudioBundle.message("Metadata.Value");
      default:
        return "";
    }
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return String.class;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Only the value column is editable, and only for in-range rows whose attribute MDUtil does
    // not mark read-only; the bound check keeps get from throwing on an out-of-range index.
    return !readOnly &&
            rowIndex < type.attributes.size() &&
            !MDUtil.isReadOnlyEntity(type.attributes.get(rowIndex)) &&
            columnIndex == 1;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Out-of-range rows render as empty strings instead of throwing.
    if (rowIndex >= type.attributes.size()) {
      return "";
    }
    Schema.Attribute attribute = type.attributes.get(rowIndex);
    switch (columnIndex) {
      case 0:
        return attribute.name;
      case 1:
        // An invalidated tag shows an empty value rather than being queried.
        return xmlTag.isValid() ? xmlTag.getAttributeValue(attribute.name) : "";
      default:
        return "";
    }
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // Writes to an invalidated tag are dropped without notice.
    if (!xmlTag.isValid()) {
      return;
    }
    String value = aValue == null ? null : aValue.toString();
    if (rowIndex >= type.attributes.size()) {
      return;
    }
    final Schema.Attribute attr = type.attributes.get(rowIndex);
    // Blank input (null, empty or whitespace) or a value equal to the default ignoring case
    // removes the attribute instead of storing it; for example, with default "true", typing "TRUE"
    // deletes the attribute.
    if (Strings.isBlank(value) || (attr.defaultValue != null && attr.defaultValue.equalsIgnoreCase(value))) {
      removeAttrInWriteAction(attr);
    } else {
      setAttrValueInWriteAction(attr, value);
    }
  }

  /**
   * Wraps removeAttr in an MDUtil.InternalChange for the tag's project and file and runs it with
   * execute.
   */
  public void removeAttrInWriteAction(final Schema.Attribute attr) {
    new MDUtil.InternalChange(getProject(), commandName(attr), getPsiFile()) {
      @Override
      protected void run() throws Throwable {
        removeAttr(attr);
      }
    }.execute();
  }

  private PsiFile getPsiFile() {
    return xmlTag.getContainingFile();
  }

  /**
   * Same wrapping as removeAttrInWriteAction, around setAttrValue.
   */
  public void setAttrValueInWriteAction(final Schema.Attribute attr, final String value) {
    new MDUtil.InternalChange(getProject(), commandName(attr), getPsiFile()) {
      @Override
      protected void run() throws Throwable {
        setAttrValue(attr, value);
      }
    }.execute();
  }

  /**
   * Set and remove share this label.
   */
  private String commandName(Schema.Attribute attr) {
    return "Set Value for " + attr.name;
  }

  /**
   * An existing attribute is updated in place; a missing one is created with XmlElementFactory and
   * inserted before the anchor, so attribute order is kept. The bus is notified either way with
   * both the tag and the schema attribute.
   */
  private void setAttrValue(Schema.Attribute attr, String value) {
    XmlAttribute xmlAttr = xmlTag.getAttribute(attr.name);
    if (xmlAttr == null) {
      XmlElementFactory factory = XmlElementFactory.getInstance(xmlTag.getProject());
      PsiElement anchor = getAttributeAnchor(xmlTag, attr.name);
      xmlTag.addBefore(factory.createXmlAttribute(attr.name, value), anchor);
    } else {
      xmlAttr.setValue(value);
    }
    MDBus.get(getProject()).notify(xmlTag, attr);
  }

  /**
   * Returns the first existing attribute whose name sorts at or after the given name by
   * case-sensitive compareTo, or null when it sorts after all of them; for example, with
   * attributes a and c, adding b gives anchor c.
   */
  private static PsiElement getAttributeAnchor(XmlTag parent, String name) {
    for (XmlAttribute attr : parent.getAttributes()) {
      if (attr.getName().compareTo(name) >= 0) {
        return attr;
      }
    }
    return null;
  }

  /**
   * Deletion is skipped when the attribute is absent or invalid, but the notification is still
   * sent.
   */
  private void removeAttr(Schema.Attribute attr) {
    XmlAttribute psiAttr = xmlTag.getAttribute(attr.name);
    if (psiAttr != null && psiAttr.isValid()) {
      psiAttr.delete();
    }
    MDBus.get(getProject()).notify(xmlTag, attr);
  }

  private Project getProject() {
    return xmlTag.getProject();
  }

  @Override
  public void addTableModelListener(TableModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTableModelListener(TableModelListener l) {
    listeners.remove(l);
  }

  /**
   * Case-insensitive match returning the first row index, or -1; a null name throws
   * NullPointerException.
   */
  public int indexOf(String name) {
    for (int i = 0; i < type.attributes.size(); i++) {
      Schema.Attribute attr = type.attributes.get(i);
      if (name.equalsIgnoreCase(attr.name)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Attributes with no row are skipped; each match fires its own single-row
   * TableModelEvent(source, idx, idx), which covers all columns of that row.
   */
  public void attributesUpdated(List<Schema.Attribute> attributes) {
    for (Schema.Attribute attr : attributes) {
      int idx = indexOf(attr.name);
      if (idx == -1) {
        continue;
      }
      TableModelEvent event = new TableModelEvent(this, idx, idx);
      for (TableModelListener l : listeners) {
        l.tableChanged(event);
      }
    }
  }
}
