/*
 * Builds on MetadataTreeCellRenderer: takes the component it returns and only adjusts its font and
 * foreground. The choice depends on the node's class and, for typecode nodes, on the retired flag
 * of the TypecodeNode held as user object.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.INodeValidationInfoProvider;
import com.elnovio.configcenter.metadata.MetadataTreeCellRenderer;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;

/**
 * Tree renderer of the LOB view. The grouping rows (parents, children, other categories and
 * category lists) are shown in italics, and retired typecodes in gray.
 */
public class LOBTreeCellRenderer extends MetadataTreeCellRenderer
{
  public LOBTreeCellRenderer(TreeTable treeTable, INodeValidationInfoProvider validationInfoProvider)
  {
    super(treeTable, validationInfoProvider);
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    Component component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    boolean grouping = value instanceof LOBParentsTreeNode || value instanceof LOBChildrenTreeNode ||
                       value instanceof LOBCategoriesTreeNode || value instanceof LOBCategoryListsTreeNode;
    // The style is set on every call, italic for the four grouping node classes and plain for all
    // others, derived from the tree's font so its size and family stay.
    component.setFont(tree.getFont().deriveFont(grouping ? Font.ITALIC : Font.PLAIN));
    // Selected rows are skipped so they keep the selection foreground that the base renderer set.
    // Gray applies only when the user object really is a TypecodeNode; typecode nodes holding
    // anything else keep their color.
    if (!selected && value instanceof LOBTypecodeTreeNode)
    {
      Object userObject = ((LOBTypecodeTreeNode) value).getUserObject();
      if (userObject instanceof TypecodeNode && ((TypecodeNode) userObject).isRetired())
      {
        component.setForeground(Color.GRAY);
      }
    }
    return component;
  }
}
