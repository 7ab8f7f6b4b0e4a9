/*
 * Serves as both a filter toolbar action and its own tree filter: parent nodes and parent groups
 * are shown only when the parents flag is set, category and category-list nodes and their groups
 * only when the categories flag is set, and every other node always passes.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.configcenter.metadata.ITreeNodeFilter;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AbstractFilterAction;
import com.elnovio.studio.cc.lob.tree.LOBCategoriesTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBCategoryListTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBCategoryListsTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBCategoryTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBParentTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBParentsTreeNode;

public class LOBFilterAction extends AbstractFilterAction implements ITreeNodeFilter {
  private final boolean myShowParents;
  private final boolean myShowCategories;

  public LOBFilterAction(String messageKey, boolean showParents, boolean showCategories) {
    super(messageKey);
    myShowParents = showParents;
    myShowCategories = showCategories;
  }

  public ITreeNodeFilter getFilter() {
    return this;
  }

  /**
   * For example, with showParents false and showCategories true, a LOBParentTreeNode is rejected,
   * a LOBCategoryListTreeNode is kept, and a typecode node is kept.
   */
  public boolean accept(PLXMLTreeNode node) {
    if (node instanceof LOBParentTreeNode || node instanceof LOBParentsTreeNode) {
      return myShowParents;
    } else if (node instanceof LOBCategoryTreeNode || node instanceof LOBCategoriesTreeNode ||
               node instanceof LOBCategoryListTreeNode || node instanceof LOBCategoryListsTreeNode) {
      return myShowCategories;
    } else {
      return true;
    }
  }
}
