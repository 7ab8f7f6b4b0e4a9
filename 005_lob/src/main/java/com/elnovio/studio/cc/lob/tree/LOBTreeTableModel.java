/*
 * Keeps a LOB tree table in step with the typelist XML it shows. Listeners go on the root typelist
 * and on each LOB child typelist below it. childAdded, childRemoved and propertyChange then map an
 * XML change onto the tree by removing every row that shows the node and re-adding it where its
 * current parent and sort order place it. getTreeNodes finds those rows by walking the whole tree
 * and comparing user objects by identity, so there is no node map. typelistChanged rebuilds
 * everything from the LOBModel.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.FilteredTreeTableModel;
import com.elnovio.configcenter.metadata.ITreeNodeFilter;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.cc.lob.LOBBundle;
import com.elnovio.studio.cc.lob.LOBModel;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.PLXMLNode;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class LOBTreeTableModel extends FilteredTreeTableModel implements LOBModel.ILOBModelListener
{
  /**
   * Cleared by the first getTreeNodes call, which is the only one run under a progress dialog.
   */
  private boolean myFirstTimeGetTreeNodes = true;

  public LOBTreeTableModel(LOBRootTreeNode treeRoot, VirtualFile file, ColumnInfo[] columnInfos)
  {
    super(treeRoot, file, columnInfos);
  }

  /**
   * For each loaded model listen to changes in subtypelists for all parents
   */
  protected void addRootXMLNodeListeners()
  {
    TypelistNodeBase typelistNode = (TypelistNodeBase) ((LOBRootTreeNode) getRoot()).getUserObject();
    LOBModel lobModel = LOBModel.getModel(typelistNode);

    // Follows the chain: the root typelist, its LOB child, that typelist's LOB child and so on,
    // stopping when the model has no typelist with the next name.
    while ( typelistNode != null )
    {
      addXMLNodeListeners(typelistNode);

      typelistNode = lobModel.getTypelist(LOBModel.getLOBChildName(typelistNode.getName()));
    }
  }

  /**
   * Left empty, because lookups go through findTreeNode instead of a map.
   */
  protected void initNodeMap()
  {
  }

  public void setFilter(final ITreeNodeFilter filter)
  {
    LOBTreeNode rootNode = (LOBTreeNode) getRoot();
    // The filter is set on every LOBTreeNode first; then one structure event for the root
    // refreshes the view.
    doSetFilter(filter, rootNode);
    nodeStructureChanged(rootNode);
  }

  private void doSetFilter(final ITreeNodeFilter filter, final LOBTreeNode treeNode)
  {
    treeNode.setFilter(filter);

    Enumeration enumeration = treeNode.children();
    while ( enumeration.hasMoreElements() )
    {
      Object object = enumeration.nextElement();
      // Children that are not LOBTreeNodes, and their subtrees, keep their old filter.
      if ( object instanceof LOBTreeNode )
      {
        doSetFilter(filter, (LOBTreeNode) object);
      }
    }
  }

  /**
   * Ignores any sorter, so the order stays that of LOB_NODE_COMPARATOR.
   */
  public void setSorter(final Comparator<PLXMLTreeNode> sorter, final boolean permanentSorting)
  {
  }

  public Collection<LOBTreeNode> getTreeNodes(final PLXMLNode node)
  {
    if ( myFirstTimeGetTreeNodes )
    {
      // Cleared before the work starts, so later calls skip the dialog even if this one fails.
      myFirstTimeGetTreeNodes = false;

      ThrowableComputable<Collection<LOBTreeNode>, RuntimeException> process = new ThrowableComputable<Collection<LOBTreeNode>, RuntimeException>()
      {
        public Collection<LOBTreeNode> compute()
        {
          ProgressManager.getInstance().getProgressIndicator().setIndeterminate(true);
          return doGetTreeNodes(node);
        }
      };
      final Project project = ProjectUtil.guessProjectForFile(StudioUtilities.getVirtualFile(myFile));
      // Runs the walk synchronously under a modal, non-cancellable progress dialog with an
      // indeterminate indicator, labelled by the InitializingCache bundle message.
      return ProgressManager.getInstance().runProcessWithProgressSynchronously(process, LOBBundle.message("InitializingCache"), false, project);
    }

    return doGetTreeNodes(node);
  }

  private Collection<LOBTreeNode> doGetTreeNodes(final PLXMLNode node)
  {
    LOBRootTreeNode rootTreeNode = (LOBRootTreeNode) getRoot();
    final List<LOBTreeNode> result = new ArrayList<LOBTreeNode>();
    findTreeNode(rootTreeNode, node, result);
    return result;
  }

  private void findTreeNode(final LOBTreeNode treeNode, final PLXMLNode node, final Collection<LOBTreeNode> result)
  {
    // Matches by identity, not equals. The walk visits every node, so its cost grows with the
    // tree.
    if ( treeNode.getUserObject() == node )
    {
      result.add(treeNode);
    }

    // special case - categoryNode can belong to several tree nodes (from main typelist and children)
    if ( treeNode instanceof LOBTypecodeTreeNode && ((LOBTypecodeTreeNode) treeNode).getCategoryNode() == node )
    {
      result.add(treeNode);
    }

    Enumeration children = treeNode.children();
    while ( children.hasMoreElements() )
      findTreeNode((LOBTreeNode) children.nextElement(), node, result);
  }

  public void propertyChange(final PropertyChangeEvent evt)
  {
    if ( isNodeListenersDisabled() )
      return;

    final Object source = evt.getSource();
    if ( source instanceof CategoryNode )
    {
      // Since && binds tighter than ||, a category is re-placed on a TYPELIST change only when it
      // has a parent, but on any CODE change. Removing and re-adding it moves the category under
      // its new typelist's rows and into sorted position.
      if ( ((CategoryNode) source).getParent() != null && CategoryNode.TYPELIST.getAttributeName().equals(evt.getPropertyName()) ||
           CategoryNode.CODE.getAttributeName().equals(evt.getPropertyName()) )
      {
        final CategoryNode categoryNode = (CategoryNode) source;
        nodeRemoved(categoryNode);
        categoryNodeAdded(categoryNode);
      }
    }
    else if ( source instanceof TypecodeNode && ((TypecodeNode) source).getParent() != null &&
              TypecodeNode.CODE.getAttributeName().equals(evt.getPropertyName()) )
    {
      // Only a code change of a parented typecode is handled; removing and re-adding re-sorts it
      // and moves its categories.
      final TypecodeNode typecodeNode = (TypecodeNode) source;
      nodeRemoved(typecodeNode);
      typecodeNodeAdded(typecodeNode);
    }
  }

  public void childAdded(final PLXMLNode child)
  {
    // Listeners are attached before the disabled check, so nodes added while updates are off still
    // report later changes.
    addXMLNodeListeners(child);

    if ( isNodeListenersDisabled() )
      return;

    if ( child instanceof CategoryNode )
    {
      // the lookup of its parent's tree nodes may build a group's rows from the XML, which holds it already
      nodeRemoved(child);
      categoryNodeAdded((CategoryNode) child);
    }
    else if ( child instanceof TypecodeNode )
    {
      typecodeNodeAdded((TypecodeNode) child);
    }
    else if ( child instanceof CategorylistNode )
    {
      categorylistNodeAdded((CategorylistNode) child);
    }
  }

  private void categoryNodeAdded(final CategoryNode categoryNode)
  {
    final PLXMLNode parent = categoryNode.getParent();
    if ( parent != null )
    {
      // A category can appear under several rows, so every row showing its parent gets a chance to
      // take it.
      Collection<LOBTreeNode> parentTreeNodes = getTreeNodes(parent);
      for ( LOBTreeNode parentTreeNode : parentTreeNodes )
      {
        final PLXMLTreeNode treeNode = parentTreeNode.createChildTreeNode(categoryNode);
        if ( treeNode != null )
        {
          // Inserted at its sorted position among the existing children.
          int index = parentTreeNode.getNewChildIndex(treeNode);
          if ( index != -1)
          {
            insertNodeInto((MutableTreeNode) treeNode, parentTreeNode, index);
          }
          else
          {
            parentTreeNode.insert((MutableTreeNode) treeNode, index);
          }
        }
        else if ( parentTreeNode instanceof LOBTypecodeTreeNode && parentTreeNode.getUserObject() == parent )
        {
          // special case for other categories, childrenCategories, parentCategories
          final LOBTypecodeTreeNode typecodeTreeNode = (LOBTypecodeTreeNode) parentTreeNode;
          // The container is picked by the category's typecode. One from this typecode's LOB child
          // typelist goes under Children, one from its LOB parent typelist goes under Parents, and
          // any other goes under Other Categories. A container is made only when it is missing.
          if ( typecodeTreeNode.isLOBChild(LOBModel.getCategoryTypecode(categoryNode)) )
          {
            if ( typecodeTreeNode.getChildrenTreeNode() == null )
            {
              final LOBChildrenTreeNode childrenTreeNode = typecodeTreeNode.createChildrenTreeNode();
              int index = typecodeTreeNode.getNewChildIndex(childrenTreeNode);
              if ( index != -1)
              {
                insertNodeInto(childrenTreeNode, typecodeTreeNode, index);
              }
              else
              {
                typecodeTreeNode.insert(childrenTreeNode, index);
              }
            }
          }
          else if ( typecodeTreeNode.isLOBParent(LOBModel.getCategoryTypecode(categoryNode)) )
          {
            if ( typecodeTreeNode.getParentsTreeNode() == null )
            {
              final LOBParentsTreeNode parentsTreeNode = typecodeTreeNode.createParentsTreeNode();
              int index = typecodeTreeNode.getNewChildIndex(parentsTreeNode);
              if ( index != -1)
              {
                insertNodeInto(parentsTreeNode, typecodeTreeNode, index);
              }
              else
              {
                typecodeTreeNode.insert(parentsTreeNode, index);
              }
            }
          }
          else
          {
            if ( typecodeTreeNode.getCategoriesTreeNode() == null )
            {
              final LOBCategoriesTreeNode categoriesTreeNode = typecodeTreeNode.createCategoriesTreeNode();
              int index = typecodeTreeNode.getNewChildIndex(categoriesTreeNode);
              if ( index != -1)
              {
                insertNodeInto(categoriesTreeNode, typecodeTreeNode, index);
              }
              else
              {
                typecodeTreeNode.insert(categoriesTreeNode, index);
              }
            }
          }
        }
      }
    }
  }

  private void categorylistNodeAdded(final CategorylistNode categorylistNode)
  {
    final PLXMLNode parent = categorylistNode.getParent();
    if ( parent != null )
    {
      // As for categories: each row showing the parent may create the child row; otherwise a
      // typecode row gets a Category Lists container if it has none.
      Collection<LOBTreeNode> parentTreeNodes = getTreeNodes(parent);
      for ( LOBTreeNode parentTreeNode : parentTreeNodes )
      {
        final PLXMLTreeNode treeNode = parentTreeNode.createChildTreeNode(categorylistNode);
        if ( treeNode != null )
        {
          int index = parentTreeNode.getNewChildIndex(treeNode);
          if ( index != -1)
          {
            insertNodeInto((MutableTreeNode) treeNode, parentTreeNode, index);
          }
          else
          {
            parentTreeNode.insert((MutableTreeNode) treeNode, index);
          }
        }
        else if ( parentTreeNode instanceof LOBTypecodeTreeNode && parentTreeNode.getUserObject() == parent )
        {
          // special case for the category lists container
          final LOBTypecodeTreeNode typecodeTreeNode = (LOBTypecodeTreeNode) parentTreeNode;
          if ( typecodeTreeNode.getCategoryListsTreeNode() == null )
          {
              final LOBCategoryListsTreeNode categoryListsTreeNode = typecodeTreeNode.createCategoryListsTreeNode();
              int index = typecodeTreeNode.getNewChildIndex(categoryListsTreeNode);
              if ( index != -1)
              {
                insertNodeInto(categoryListsTreeNode, typecodeTreeNode, index);
              }
              else
              {
                typecodeTreeNode.insert(categoryListsTreeNode, index);
              }
          }
        }
      }
    }
  }

  private void typecodeNodeAdded(final TypecodeNode typecodeNode)
  {
    // Without a LOBModel the category refresh is skipped, and only the root row is considered.
    final LOBModel lobModel = LOBModel.getModel(typecodeNode);
    if ( lobModel != null )
    {
      Collection<CategoryNode> categories = lobModel.findCategoriesFor(typecodeNode);
      for ( CategoryNode categoryNode : categories )
      {
        // replace category node with parent node for typecodeNode new parent
        nodeRemoved(categoryNode);
        categoryNodeAdded(categoryNode);
      }
    }

    final LOBRootTreeNode rootNode = (LOBRootTreeNode) getRoot();
    // Only typecodes whose parent is the root typelist itself get a row under the root.
    if ( typecodeNode.getParent() == rootNode.getUserObject() )
    {
      LOBTreeNode typecodeTreeNode = rootNode.createChildTreeNode(typecodeNode);
      if ( typecodeTreeNode != null )
      {
        int index = rootNode.getNewChildIndex(typecodeTreeNode);
        if ( index != -1)
        {
          insertNodeInto(typecodeTreeNode, rootNode, index);
        }
        else
        {
          rootNode.insert(typecodeTreeNode, index);
        }
      }
    }
  }

  public void childRemoved(final PLXMLNode child)
  {
    // Listeners come off even while updates are disabled, mirroring childAdded.
    removeXMLNodeListeners(child);

    if ( isNodeListenersDisabled() )
      return;

    nodeRemoved(child);
  }

  /**
   * Every tree node showing the XML node is removed. An emptied Children, Parents, Other Categories
   * or Category Lists container goes too.
   */
  private void nodeRemoved(final PLXMLNode node)
  {
    final Collection<LOBTreeNode> treeNodes = getTreeNodes(node);
    for ( LOBTreeNode treeNode : treeNodes )
    {
      // Read before doChildRemoved so the container can be checked afterwards.
      final TreeNode parentTreeNode = treeNode.getParent();
      // Rows with no parent are skipped.
      if ( parentTreeNode != null )
      {
        // remove tree node
        doChildRemoved(treeNode);

        // if parent tree node is a container of LOB children, parents, categories or category lists
        // remove it once it is empty
        if( (parentTreeNode instanceof LOBChildrenTreeNode ||
             parentTreeNode instanceof LOBParentsTreeNode ||
             parentTreeNode instanceof LOBCategoriesTreeNode ||
             parentTreeNode instanceof LOBCategoryListsTreeNode) && parentTreeNode.isLeaf() )
        {
          doChildRemoved(parentTreeNode);
        }
      }
    }
  }

  public void typelistChanged(final String name)
  {
    final LOBRootTreeNode rootNode = (LOBRootTreeNode) getRoot();
    final TypelistNodeBase typelistNode = (TypelistNodeBase) rootNode.getUserObject();
    final LOBModel lobModel = LOBModel.getModel(typelistNode);
    if ( lobModel != null )
    {
      // Drops the built children and swaps in the typelist the model now holds under the same
      // name. It then registers listeners along its LOB child chain again and signals a full
      // structure change. Without a model nothing happens.
      rootNode.invalidateChildren();
      rootNode.setUserObject(lobModel.getTypelist(typelistNode.getName()));
      addRootXMLNodeListeners();
      nodeStructureChanged(rootNode);
    }
  }
}
