package com.elnovio.studio.workflow.view;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.elnovio.studio.util.GosuCollectionUtils;
import com.elnovio.studio.workflow.view.resourcetrees.IResourceTree;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This class implements the methods required by {@link TreeModel} by using
 * a root {@link IResourceTree} and the {@link IResourceTree#getChildren()}
 * method of which to recurse through the nodes of the tree. Events from the
 * {@link IResourceTree}s are received by an inner {@link IResourceTreeListener}
 * and dispatched to the registered {@link TreeModelListener}s.
 */
public class ResourceTreeModel implements TreeModel {

  private IResourceTree _root = null;
  private EventListenerList _treeModelListenerList = new EventListenerList();
  /**
   * One listener instance is shared by every node, so the remove-then-add in listenToResourceTree
   * can find and replace an earlier registration.
   */
  private ResourceTreeListener _selectorCtxListener = new ResourceTreeListener();

  public ResourceTreeModel(IResourceTree root) {
    _root = root;
    listenToResourceTree(_root);
  }

  @Override
  public Object getRoot() {
    return _root;
  }

  @Override
  public Object getChild(Object parent, int iIndex) {
    // Get the children of the parent
    IResourceTree resTree = (IResourceTree) parent;
    // Indices are positions in the list filtered by the root's active filter, not in the raw
    // children. getChildCount and getIndexOfChild use the same filter, so JTree sees consistent
    // indices.
    List<? extends IResourceTree> children = getFilteredChildren(resTree, _root.getActiveFilter());
    if (children == null) {
      throw new IllegalArgumentException("Index, " + iIndex + ", refers to a null child.");
    }

    // Ensure input is not invalid
    if (iIndex >= children.size()) {
      throw new IllegalArgumentException("Index, " + iIndex + ", is out of range.");
    }

    // Get the selected child
    IResourceTree child = children.get(iIndex);
    if (child == null) {
      throw new IllegalArgumentException("Index, " + iIndex + ", refers to a null child.");
    }

    // Attach listeners to the child
    listenToResourceTree(child);
    // Nodes other than the root get a listener only when they are fetched here. Nodes the view has
    // never requested send no events.
    return child;
  }

  /**
   * Return the filtered children of the {@link IResourceTree}.
   */
  private List<? extends IResourceTree> getFilteredChildren(IResourceTree resTree, Predicate filter) {
    List<? extends IResourceTree> children = resTree.getChildren();

    // Iterables.filter returns a lazy view, so it is copied into a list to allow size, get and
    // indexOf. Each call builds a new list.
    children = Lists.newArrayList(Iterables.filter(children, filter));

    return children;
  }

  @Override
  public int getChildCount(Object parent) {
    // If the parent is null, simply return a zero count
    IResourceTree resTree = (IResourceTree) parent;
    // A null parent has no children.
    if (resTree == null) {
      return 0;
    }

    // Get the children of the parent
    return getFilteredChildren(resTree, _root.getActiveFilter()).size();
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    // For the root return index 0
    if (parent == null) {
      return 0;
    }

    IResourceTree resTree = (IResourceTree) parent;
    IResourceTree childResTree = (IResourceTree) child;

    // Find the child
    int iCount = 0;
    for (IResourceTree childCtx : getFilteredChildren(resTree, _root.getActiveFilter())) {
      // Matching is by identity, so an equal but different instance is not found and the result is
      // -1.
      if (childCtx == childResTree) {
        return iCount;
      }

      iCount++;
    }

    // Not found
    return -1;
  }

  /**
   * Leaf status comes from isFolder, not from the child count. A folder whose children are all
   * filtered out still shows as expandable.
   */
  @Override
  public boolean isLeaf(Object node) {
    // No leafs for a null tree
    IResourceTree resTree = (IResourceTree) node;
    if (resTree == null) {
      return false;
    }

    // Folders are never leaves
    return !resTree.isFolder();
  }

  /**
   * This method does nothing because this {@link TreeModel} does not support
   * cell editing.
   * 
   * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath,
   *      java.lang.Object)
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    _treeModelListenerList.add(TreeModelListener.class, l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    _treeModelListenerList.remove(TreeModelListener.class, l);
  }

  /**
   * Ensure that this model's {@link IResourceTreeListener} is registered on
   * the passed in {@link IResourceTree} so that events can be propagated to
   * the registered {@link TreeModelListener}s.
   */
  public void listenToResourceTree(IResourceTree resTree) {
    // Remove first so the listener is registered only once
    resTree.removeResourceTreeListener(_selectorCtxListener);
    // Because of the removal first, repeated calls from getChild leave one registration per node.
    resTree.addResourceTreeListener(_selectorCtxListener);
  }

  /**
   * Construct the array of {@link IResourceTree}s from a passed
   * in {@link IResourceTree}. This method returns the root first and
   * traverses down to the leaf.
   * 
   * @param resourceTree
   *          The {@link IResourceTree} to construct the path from.
   * @return The constructed path from the root to the leaf.
   */
  public static IResourceTree[] getPathToRoot(IResourceTree resourceTree) {
    return getPathToRoot(resourceTree, 0);
  }

  /**
   * This is a helper method used by above.
   * 
   * @see #getPathToRoot(IResourceTree)
   */
  private static IResourceTree[] getPathToRoot(IResourceTree resourceTree, int iDepth) {
    IResourceTree[] pathArray;
    // Depth counts the frames so far. The topmost ancestor sizes the array and each frame writes
    // at length minus its depth. For C under B under A: A allocates length 3 and fills index 0, B
    // fills 1, C fills 2.
    iDepth++;
    // The path starts at whichever ancestor has a null parent, and recursion depth equals the
    // node's height.
    if (resourceTree.getParent() == null) {
      pathArray = new IResourceTree[iDepth];
    } else {
      pathArray = getPathToRoot(resourceTree.getParent(), iDepth);
    }
    pathArray[pathArray.length - iDepth] = resourceTree;
    return pathArray;
  }

  /**
   * Refresh the {@link ResourceTreeModel}. This method also takes in a
   * filter to use whereas {@link IResourceTree} refresh only takes a
   * dirty flag.
   * 
   * @param oldFilter
   *          The filter that was active before the refresh
   * @param newFilter
   *          The filter to apply
   * @param expandedDescendants
   *          The currently expanded paths of the tree
   */
  public void refresh(Predicate oldFilter, Predicate newFilter, Enumeration<TreePath> expandedDescendants) {
    // Load a temporary HashSet with the expanded ResourceTrees
    HashSet<IResourceTree> expanded = new HashSet<IResourceTree>();
    while (expandedDescendants.hasMoreElements()) {
      TreePath path = expandedDescendants.nextElement();
      // Membership later uses IResourceTree's equals and hashCode.
      expanded.add((IResourceTree) path.getLastPathComponent());
    }

    // Call the main refresh routine
    refresh(_root, oldFilter, newFilter, expanded);
  }

  /**
   * This is a helper method used by above.
   * 
   * @see #refresh(Predicate, Predicate, Enumeration)
   */
  private void refresh(IResourceTree root, Predicate oldFilter, Predicate newFilter, HashSet<IResourceTree> expanded) {
    // Recursively process the appropriate nodes
    if (expanded.contains(root)) {
      // Get the filtered children
      List<? extends IResourceTree> oldChildren = getFilteredChildren(root, oldFilter);
      // Both lists filter the same current children, so removed and added reflect only the change
      // from oldFilter to newFilter.
      List<? extends IResourceTree> newChildren = getFilteredChildren(root, newFilter);

      // Fire a removed event for the difference of old - new
      Collection<? extends IResourceTree> removed = GosuCollectionUtils.subtract(oldChildren, newChildren);
      if (!removed.isEmpty()) {
        int[] removedIndices = new int[removed.size()];
        int i = 0;
        for (IResourceTree tree : removed) {
          // Removal indices are positions in the old filtered list, as a removal event requires.
          // indexOf returns the first equal element.
          removedIndices[i] = oldChildren.indexOf(tree);
          i++;
        }
        // Removals fire before insertions. Removal indices describe the old list and insertion
        // indices the new one, so a listener applying them in this order keeps its view aligned.
        fireTreeNodesRemoved(_treeModelListenerList, new TreeModelEvent(this, getPathToRoot(root), removedIndices, removed.toArray()));
      }

      // Fire a added event for the difference of new - old
      Collection<? extends IResourceTree> added = GosuCollectionUtils.subtract(newChildren, oldChildren);
      if (!added.isEmpty()) {
        int[] addedIndices = new int[added.size()];
        int i = 0;
        for (IResourceTree tree : added) {
          // Insertion indices are positions in the new filtered list.
          addedIndices[i] = newChildren.indexOf(tree);
          i++;
        }
        fireTreeNodesInserted(_treeModelListenerList, new TreeModelEvent(this, getPathToRoot(root), addedIndices, added.toArray()));
      }

      // Refresh the intersection of OLD and NEW which yeilds elements that were
      // neither added and removed
      for (Object child : GosuCollectionUtils.intersection(oldChildren, newChildren)) {
        // Only children visible under both filters are recursed into. Added children are new to
        // the view and removed ones are gone, so their subtrees need no further events.
        refresh((IResourceTree) child, oldFilter, newFilter, expanded);
      }
    } else {
      // Refresh the collapsed subtree
      root.refresh(expanded.contains(root));

      // Fire the structure changed event for the collapsed subtree
      fireTreeStructureChanged(_treeModelListenerList, new TreeModelEvent(this, getPathToRoot(root)));
    }
  }

  /**
   * An implementation of {@link IResourceTreeListener} to dispatch events
   * from {@link IResourceTree}s to the registered {@link TreeModelListener}s.
   */
  class ResourceTreeListener implements IResourceTreeListener {
    
    @Override
    public void attributesChanged(ChangeEvent e) {
      // Get the source object for the error tree node
      IResourceTree resTree = (IResourceTree) e.getSource();
      // An event without a source is ignored.
      if (resTree == null) {
        return;
      }

      // Handle root case
      if (resTree == _root) {
        // The root has no parent to index it under, so the event carries only the root path with
        // null indices and children. TreeModelEvent uses this form for a change to the root
        // itself.
        fireTreeNodesChanged(_treeModelListenerList, new TreeModelEvent(this, new IResourceTree[] { _root }, null, null));
        return;
      }

      // Construct the TreePath
      List<IResourceTree> path = new LinkedList<IResourceTree>();
      IResourceTree csr = resTree;
      // The path excludes the changed node: a nodes-changed event names the parent path plus the
      // child's index. The walk stops at a null parent if _root is never reached.
      while (csr != _root) {
        csr = csr.getParent();
        if (csr == null) {
          break;
        }
        path.add(0, csr);
      }
      Object[] aobjTreePath = new Object[path.size()];
      path.toArray(aobjTreePath);
      TreePath treePath = new TreePath(aobjTreePath);

      // Get the index and attribute and children changed events
      IResourceTree parentCtx = resTree.getParent();
      int iIndex = getIndexOfChild(parentCtx, resTree);
      // A node hidden by the active filter, or not listed by its parent, fires no event.
      if (iIndex == -1) {
        return;
      }
      int[] aiIndices = new int[] { iIndex };
      IResourceTree[] ctxs = new IResourceTree[] { resTree };
      fireTreeNodesChanged(_treeModelListenerList, new TreeModelEvent(this, treePath, aiIndices, ctxs));
    }

    @Override
    public void childrenChanged(ChangeEvent e) {
      // Build the TreePath structure
      LinkedList<IResourceTree> path = new LinkedList<IResourceTree>();
      IResourceTree ctx = (IResourceTree) e.getSource();
      // A structure event names the changed node itself, so the path runs from the source up to
      // and including _root.
      while (ctx != null) {
        path.add(0, ctx);
        if (ctx == _root) {
          break;
        }
        ctx = ctx.getParent();
      }

      // If the path does not start at the root, use the root alone
      if (path.size() > 0 && path.getFirst() != _root) {
        // A source outside _root turns the event into a structure change for the whole tree.
        path.clear();
        path.add(_root);
      }

      // Get an array of the nodes
      Object[] treePath = path.toArray();

      // Drop the last node if its parent no longer lists it as a child
      if (treePath.length > 2) {
        // A last node the active filter now hides gives -1, so the event is raised on its parent
        // instead.
        int iIndex = getIndexOfChild(treePath[treePath.length - 2], treePath[treePath.length - 1]);
        if (iIndex < 0) {
          treePath = ResourceTreeModel.subArray(treePath, 0, treePath.length - 1);
        }
      }

      // Fire the event
      fireTreeStructureChanged(_treeModelListenerList, new TreeModelEvent(this, new TreePath(treePath)));
    }

  }

  /**
   * Notify all listeners that have registered interest for notification on
   * this tree.
   * 
   * @see #addTreeModelListener
   * @see javax.swing.event.EventListenerList
   */
  protected void fireTreeStructureChanged(EventListenerList list, TreeModelEvent e) {
    // Guaranteed to return a non-null array
    Object[] listeners = list.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) 
    {
      // EventListenerList stores class and listener pairs, so the loop steps by two and reads the
      // listener at i + 1. The fire methods below follow the same layout.
      if (listeners[i] == TreeModelListener.class) 
      {
          ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
      }
    }
  }

  /**
   * Notify all listeners that have registered interest for notification on
   * this tree.
   * 
   * @see #addTreeModelListener
   * @see javax.swing.event.EventListenerList
   */
  protected void fireTreeNodesInserted(EventListenerList list, TreeModelEvent e) 
  {
    // Guaranteed to return a non-null array
    Object[] listeners = list.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) 
    {
      if (listeners[i] == TreeModelListener.class) 
      {
        ((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
      }
    }
  }

  /**
   * Notify all listeners that have registered interest for notification on
   * this tree.
   * 
   * @see #addTreeModelListener
   * @see javax.swing.event.EventListenerList
   */
  protected void fireTreeNodesRemoved(EventListenerList list, TreeModelEvent e) {
    // Guaranteed to return a non-null array
    Object[] listeners = list.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) 
    {
      if (listeners[i] == TreeModelListener.class) 
      {
        ((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
      }
    }
  }

  /**
   * Notify all listeners that have registered interest for notification on
   * this tree.
   * 
   * @see #addTreeModelListener
   * @see javax.swing.event.EventListenerList
   */
  protected void fireTreeNodesChanged(EventListenerList list, TreeModelEvent e) {
    // Guaranteed to return a non-null array
    Object[] listeners = list.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) 
    {
      if (listeners[i] == TreeModelListener.class) 
      {
        ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
      }
    }
  }

  /**
   * Returns a subrange of the array whose component type is the same as the
   * component type of the passed in array.
   * 
   * @param startIndexInclusive
   *          the starting index. Undervalue (<0) is promoted to 0, overvalue
   *          (>array.length) results in an empty array.
   * @param endIndexExclusive
   *          elements up to endIndex-1 are present in the returned subset.
   *          Underflow (<startIndex) results in an empty array.
   * @return array subset, or null if array is null
   */
  @SuppressWarnings("unchecked")
  public static Object[] subArray(Object[] array, int startIndexInclusive, int endIndexExclusive) {

    if (array == null) {
      return null;
    }
    if (startIndexInclusive < 0) {
      startIndexInclusive = 0;
    }
    if (endIndexExclusive > array.length) {
      endIndexExclusive = array.length;
    }
    // Clamping comes first. For a three-element array, range (1, 10) gives size 2, and (5, 10)
    // gives -2, which returns an empty array.
    int newSize = endIndexExclusive - startIndexInclusive;
    // The new array keeps the original component type, so an IResourceTree[] input can be cast
    // back to IResourceTree[].
    Class type = array.getClass().getComponentType();
    if (newSize <= 0) {
      return (Object[]) Array.newInstance(type, 0);
    }
    Object[] subarray = (Object[]) Array.newInstance(type, newSize);
    System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
    return subarray;
  }
}
