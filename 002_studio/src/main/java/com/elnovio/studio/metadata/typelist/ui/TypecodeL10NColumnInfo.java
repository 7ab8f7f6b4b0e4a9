/*
 * Value column of the localization tree table. For an attribute row it reads the typecode's
 * localized name or description from the model, and on edit writes the typed text back through the
 * model inside an internal change. Each row finds its locale and typecode tag by walking up the
 * tree: the attribute's parent is the language node, and the grandparent is the root.
 */
package com.elnovio.studio.metadata.typelist.ui;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.ui.AttributesTable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ui.ColumnInfo;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

class TypecodeL10NColumnInfo extends ColumnInfo {
  private static final Logger LOG = Logger.getInstance(TypecodeL10NColumnInfo.class);

  private final TypecodeL10NModel myModel;
  private final Document myDocument;

  public TypecodeL10NColumnInfo(String id, TypecodeL10NModel model, Document document) {
    super(id);
    myModel = model;
    myDocument = document;
  }

  /**
   * Returns null for any row that is not an attribute node, when the root holds no typecode tag,
   * or when the attribute is neither name nor desc (compared ignoring case).
   */
  public Object valueOf(final Object o) {
    String v = null;
    if (o instanceof TypecodeL10NAttrTreeNode) {
      TypecodeL10NAttrTreeNode node = (TypecodeL10NAttrTreeNode) o;
      String attribute = node.getAttribute();
      // These casts need the parent to be a language node and the grandparent to be the root node;
      // any other tree shape throws ClassCastException.
      String language = ((TypecodeL10NLanguageTreeNode) node.getParent()).getLocale();
      XmlTag typecodeNode = ((TypecodeL10NRootTreeNode) node.getParent().getParent()).getTypecodeNode();
      if (typecodeNode != null) {
        if ("name".equalsIgnoreCase(attribute)) {
          v = myModel.getTypecodeName(typecodeNode, language);
        } else if ("desc".equalsIgnoreCase(attribute)) {
          v = myModel.getTypecodeDesc(typecodeNode, language);
        }
      }
    }
    return v;
  }

  /**
   * Only attribute rows are editable, so the root and language rows stay read-only.
   */
  public boolean isCellEditable(final Object o) {
    return (o instanceof TypecodeL10NAttrTreeNode);
  }

  @Override
  public TableCellEditor getEditor(final Object o) {
    // Each edit gets a fresh text-field editor styled by AttributesTable.makeNeat; non-attribute
    // rows get null, leaving the choice to the table.
    if (o instanceof TypecodeL10NAttrTreeNode) {
      TypecodeL10NAttrTreeNode node = (TypecodeL10NAttrTreeNode) o;
      return new DefaultCellEditor(AttributesTable.makeNeat(new JTextField()));
    }
    return null;
  }

  public void setValue(final Object o, final Object value) {
    if (o instanceof TypecodeL10NAttrTreeNode) {
      // The write goes through MDUtil.InternalChange with the project and a command name, and the
      // locale and tag are resolved again inside run. value.toString() requires the editor to hand
      // back a non-null value.
      new MDUtil.InternalChange(myModel.getProject(), "Set L10 value") {
        @Override
        protected void run() throws Throwable {
          TypecodeL10NAttrTreeNode node = (TypecodeL10NAttrTreeNode) o;
          String attribute = node.getAttribute();
          String language = ((TypecodeL10NLanguageTreeNode) node.getParent()).getLocale();
          XmlTag typecodeNode = ((TypecodeL10NRootTreeNode) node.getParent().getParent()).getTypecodeNode();
          TypecodeL10NColumnInfo.this.myModel.set(attribute, language, typecodeNode, value.toString());
        }
      }.execute();
    }
  }
}
