package com.elnovio.studio.metadata.ui;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.TreeIconProvider;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jetbrains.annotations.NotNull;

public class TagsTreeCellRenderer extends DefaultTreeCellRenderer {
  protected final TreeTable myTreeTable;
  private final EditorContext context;

  private Font myPlainFont;
  private Font myUnderlineFont;

  public TagsTreeCellRenderer(TreeTable treeTable, EditorContext context) {
    myTreeTable = treeTable;

    this.context = context;
  }

  @Override
  public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
    // The superclass sets the selection colors and the default state first, and the code below
    // then overrides text, icon and font.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    MDUtil.adaptToXmlTag(value);
    // The label comes from column 0 of the tree table model, not from the node's toString.
    Object columnValue = myTreeTable.getTableModel().getValueAt(value, /*column*/0);
    boolean emptyValue = columnValue == null || (columnValue instanceof String && ((String) columnValue).isEmpty());
    if (emptyValue)
      setText("<html><i><font color=#cccccc>&lt;empty&gt;</font></i></html>");
    else
      setText(columnValue.toString());

    if (value instanceof TreeIconProvider) {
      setIcon(((TreeIconProvider)value).getIcon());
    }

    // The plain font is derived from the tree's font on the first render and cached.
    if (myPlainFont == null) {
      Font treeFont = myTreeTable.getTree().getFont();
      myPlainFont = treeFont.deriveFont(Font.PLAIN);
    }
    setFont(myPlainFont);

    decorate(this, this, value, sel);

    // Selected cells drop their background and become non-opaque.
    if (sel) {
      setBackground(null);
      setOpaque(false);
    }

    // Stores the current background as the non-selection color used in later paints.
    setBackgroundNonSelectionColor(getBackground());

    // Clearing the default icons means later superclass calls set no icon, so only
    // TreeIconProvider nodes keep one.
    setLeafIcon(null);
    setOpenIcon(null);
    setClosedIcon(null);
    return this;
  }

  /**
   * Decoration is left to MDUIUtils together with this renderer's editor context.
   */
  public void decorate(@NotNull Component component, @NotNull final JComponent opacityComponent, Object value, boolean cellSelected) {
    MDUIUtils.decorate(component, opacityComponent, value, cellSelected, context);
  }
}
