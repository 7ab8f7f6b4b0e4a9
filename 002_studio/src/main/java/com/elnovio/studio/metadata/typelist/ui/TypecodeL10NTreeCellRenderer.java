/*
 * Labels localization tree rows: the root shows a bundle message, a language node shows its
 * locale, and an attribute node shows its attribute name. Base_English is shown as the display-key
 * message for the base locale. Other values keep the default renderer's text. The same component
 * is returned for every row, with all three icons cleared so no row shows a folder or leaf icon.
 */
package com.elnovio.studio.metadata.typelist.ui;

import com.elnovio.studio.l10n.DisplayKeyBundle;
import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class TypecodeL10NTreeCellRenderer extends DefaultTreeCellRenderer {
  private TreeTable myTreeTable;

  public TypecodeL10NTreeCellRenderer(TreeTable treeTable) {
    this.myTreeTable = treeTable;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Sets colors, selection state and a default text from the value; the code below replaces that
    // text only for the three node types.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    String stringValue = null;
    if (value instanceof TypecodeL10NRootTreeNode) {
      stringValue = TypelistBundle.message("Typelist.Localization");
    } else if (value instanceof TypecodeL10NLanguageTreeNode) {
      stringValue = ((TypecodeL10NLanguageTreeNode)value).getLocale();
    } else if (value instanceof TypecodeL10NAttrTreeNode) {
      stringValue = ((TypecodeL10NAttrTreeNode)value).getAttribute();
    }

    if (stringValue != null) {
      // The swap applies to any row whose text is Base_English, whatever its node type.
      stringValue = "Base_English".equals(stringValue) ? DisplayKeyBundle.message("Base.locale") : stringValue;
      setText(stringValue);
    }

    setLeafIcon(null);
    setOpenIcon(null);
    setClosedIcon(null);
    return this;
  }
}
