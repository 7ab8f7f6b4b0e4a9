/*
 * Adapts an IResourceTree hierarchy to Swing's TreeModel, showing under each node only the
 * children accepted by the root's active filter. Every child handed out through getChild is
 * registered with one shared inner listener, which turns attribute and child changes into
 * TreeModelEvents for the registered tree listeners. refresh compares child lists under an old and
 * a new filter for expanded nodes and fires exact removal and insertion events, while collapsed
 * nodes get a whole structure change. Structure-change events are delivered while the type system
 * is locked.
 */
package com.elnovio.studio.shell;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IResourceTreeListener;
import com.elnovio.studio.editor.GosuEditor;

import gw.lang.reflect.TypeSystem;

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

import org.apache.commons.collections.CollectionUtils;

@SuppressWarnings({"SuspiciousMethodCalls"})
public class ResourceTreeModel implements TreeModel
{
  // Also the source of the active filter used by every child query.
  private IResourceTree _root = null;
  private EventListenerList _treeModelListenerList = new EventListenerList();
  // One listener instance is shared by all nodes, which lets listenToResourceTree register it at
  // most once per node.
  private ResourceTreeListener _selectorCtxListener = new ResourceTreeListener();

  public ResourceTreeModel( IResourceTree root )
  {
    _root = root;
    listenToResourceTree( _root );
  }

  public Object getRoot()
  {
    return _root;
  }

  public Object getChild( Object parent, int index )
  {
    IResourceTree resTree = (IResourceTree)parent;
    // Children are filtered again on each call, so indexes are relative to whatever filter is
    // active now.
    List<? extends IResourceTree> children = getFilteredChildren(resTree, _root.getActiveFilter());
    if(children==null){
        throw new IllegalArgumentException("Index, "+index+", refers to a null child.");
    }
    if(index>= children.size()){
      // The index is out of date; wait for the parser thread and retry.
      GosuEditor.waitOnParserThread();
      // One retry after the parser thread finishes; a list still too short means the index really
      // is out of range.
      children = getFilteredChildren(resTree, _root.getActiveFilter());
      if(children==null || index>= children.size()){
        throw new IllegalArgumentException("Index, "+index+", is out of range.");
      }
    }
    IResourceTree child = children.get( index );
    if(child==null){
        throw new IllegalArgumentException("Index, "+index+", refers to a null child.");
    }

      // Nodes are listened to as the view asks for them; the root is registered in the
      // constructor.
      listenToResourceTree( child );
    return child;
  }

  private List<? extends IResourceTree> getFilteredChildren( IResourceTree resTree, Predicate filter )
  {
    List<? extends IResourceTree> children = resTree.getChildren();
    // Copies the filtered view into a new list so size and index lookups stay consistent within
    // one call.
    children = Lists.newArrayList( Iterables.filter( children, filter ) );
    return children;
  }

  public int getChildCount( Object parent )
  {
    IResourceTree resTree = (IResourceTree)parent;
    // A null parent counts as having no children.
    if (resTree == null) {
      return 0;
    }
    return getFilteredChildren( resTree, _root.getActiveFilter() ).size();
  }

  public boolean isLeaf( Object node )
  {
    IResourceTree resTree = (IResourceTree)node;
    if( resTree == null )
    {
      // A null node is reported as a non-leaf.
      return false;
    }
    // Leaf status comes from the folder flag, not the child count, so an empty folder is still a
    // non-leaf.
    return !resTree.isFolder();
  }

  // Nodes are not edited through the tree, so the new value is discarded.
  public void valueForPathChanged( TreePath path, Object newValue ) {}

  public int getIndexOfChild(Object parent, Object child) {
    // A null parent answers 0.
    if (parent == null)
      return 0;

    IResourceTree resTree = (IResourceTree)parent;
    IResourceTree childResTree = (IResourceTree)child;
    int iCount = 0;
    // Matching is by identity, not equals; a child hidden by the active filter yields -1.
    for( IResourceTree childCtx: getFilteredChildren( resTree, _root.getActiveFilter() ) )
    {
      if( childCtx == childResTree )
      {
        return iCount;
      }
      iCount++;
    }
    return -1;
  }

  public void addTreeModelListener(TreeModelListener l) {
    _treeModelListenerList.add( TreeModelListener.class, l );
  }

  public void removeTreeModelListener(TreeModelListener l) {
    _treeModelListenerList.remove( TreeModelListener.class, l );
  }


  public void listenToResourceTree( IResourceTree resTree )
  {
    // Removing before adding keeps the shared listener on a node at most once, however often that
    // child is fetched.
    resTree.removeResourceTreeListener( _selectorCtxListener );
    resTree.addResourceTreeListener( _selectorCtxListener );
  }

  public static IResourceTree[] getPathToRoot( IResourceTree resourceTree )
  {
    return getPathToRoot( resourceTree, 0 );
  }


  // Recurses up to the top ancestor, counting depth on the way, allocates the array there and
  // fills it on the way back. For C under B under top node A, depth is 1 at C, 2 at B and 3 at A;
  // A allocates length 3 and stores itself at 0, B at 1, C at 2, giving [A, B, C].
  private static IResourceTree[] getPathToRoot( IResourceTree resourceTree, int iDepth )
  {
    iDepth++;
    IResourceTree[] pathArray;
    if (resourceTree.getParent() == null)
    {
      pathArray = new IResourceTree[iDepth];
    }
    else
    {
      pathArray = getPathToRoot( resourceTree.getParent(), iDepth);
    }
    pathArray[pathArray.length - iDepth] = resourceTree;
    return pathArray;
  }

  public void refresh( Predicate oldFilter, Predicate newFilter, Enumeration<TreePath> expandedDescendants )
  {
    // Only the last component of each expanded path is kept, as the set of expanded nodes.
    HashSet<IResourceTree> expanded = new HashSet<IResourceTree>();
    while( expandedDescendants.hasMoreElements() )
    {
      TreePath path = expandedDescendants.nextElement();
      expanded.add( (IResourceTree)path.getLastPathComponent() );
    }
    refresh( _root, oldFilter, newFilter, expanded );
  }

  private void refresh( IResourceTree root, Predicate oldFilter, Predicate newFilter, HashSet<IResourceTree> expanded )
  {
    // Expanded nodes get exact per-child events; collapsed ones are handled in the else branch.
    if( expanded.contains( root ) )
    {
      List<? extends IResourceTree> oldChildren = getFilteredChildren( root, oldFilter );
      List<? extends IResourceTree> newChildren = getFilteredChildren( root, newFilter );

      // Removed indexes are positions in the old list and inserted ones positions in the new list:
      // old [a, b, c] and new [a, c, d] give b removed at 1 and d inserted at 2.
      Collection<? extends IResourceTree> removed = CollectionUtils.subtract( oldChildren, newChildren );
      if( !removed.isEmpty() )
      {
        int[] removedIndices = new int[removed.size()];
        int i = 0;
        for( IResourceTree tree: removed )
        {
          removedIndices[i] = oldChildren.indexOf( tree );
          i++;
        }
        // Removals are fired before insertions, so listeners see indexes that match the old list
        // first.
        fireTreeNodesRemoved( _treeModelListenerList,
                              new TreeModelEvent( this, getPathToRoot( root ), removedIndices, removed.toArray() ) );
      }


      Collection<? extends IResourceTree> added = CollectionUtils.subtract( newChildren, oldChildren );
      if( !added.isEmpty() )
      {
        int[] addedIndices = new int[added.size()];
        int i = 0;
        for( IResourceTree tree: added )
        {
          addedIndices[i] = newChildren.indexOf( tree );
          i++;
        }
        fireTreeNodesInserted( _treeModelListenerList,
                              new TreeModelEvent( this, getPathToRoot( root ), addedIndices, added.toArray() ) );
      }

      // Recursion continues only into children visible under both filters; children that appeared
      // or vanished are covered by the events above.
      for( Object child: CollectionUtils.intersection( oldChildren, newChildren ) )
      {
        refresh( (IResourceTree)child, oldFilter, newFilter, expanded );
      }
    }
    else
    {
      root.refresh( expanded.contains( root ) );
      // A collapsed node is refreshed and reported as a whole structure change rather than diffed.
      fireTreeStructureChanged( _treeModelListenerList, new TreeModelEvent( this, getPathToRoot( root ) ) );
    }
  }

  // Shared listener registered on every visited node; the node that changed arrives as the
  // ChangeEvent source.
  class ResourceTreeListener implements IResourceTreeListener
  {
    public ResourceTreeListener()
    {
    }

    public void attributesChanged( final ChangeEvent e )
    {
      IResourceTree resTree = (IResourceTree) e.getSource();
      if( resTree == null ) {
        return;
      }
      // if root, create event with no children and path
      if( resTree == _root )
      {
            fireTreeNodesChanged( _treeModelListenerList,
                new TreeModelEvent( this, new IResourceTree[]{_root}, null, null) );
        return;
      }
      // find the child's parent and construct a path
      List<IResourceTree> path = new LinkedList<IResourceTree>();
      // Walks parents from the changed node upward, prepending each, so the path lists its
      // ancestors root-first without the node itself; the walk stops early at a node with no
      // parent.
      IResourceTree csr = resTree;
      while( csr != _root )
      {
        csr = csr.getParent();
        if( csr == null ) break;
        path.add( 0, csr );
      }
      Object[] aobjTreePath = new Object[path.size()];
      path.toArray( aobjTreePath );
      TreePath treePath = new TreePath(aobjTreePath);
      // find the child's index and construct an array with one child
      IResourceTree parentCtx = resTree.getParent();
      // A node hidden by the active filter has no index, so no event is fired for it.
      int iIndex = getIndexOfChild(parentCtx, resTree);
      if( iIndex == -1 )
      {
        return;
      }
      int[] aiIndices = {iIndex};
      IResourceTree[] ctxs = {resTree};

      // create the event with the child
      fireTreeNodesChanged( _treeModelListenerList,
          new TreeModelEvent( this, treePath, aiIndices, ctxs) );
    }

    public void childrenChanged( final ChangeEvent e )
    {
      LinkedList<IResourceTree> path = new LinkedList<IResourceTree>();

      IResourceTree ctx = (IResourceTree) e.getSource();
      // Builds the path from the changed node up to and including the root, root-first.
      while( ctx != null )
      {
        path.add( 0, ctx );
        if(ctx==_root) break;
        else ctx=ctx.getParent();
      }
      
      // If the walk ran out of parents before reaching the root, the node is not under this
      // model's root, so the whole tree from the root is reported changed instead.
      if (path.size() > 0 && path.getFirst() != _root) {
        path.clear();
        path.add( _root );
      }
      Object[] treePath = path.toArray();
      fireTreeStructureChanged( _treeModelListenerList,
                                new TreeModelEvent( this, new TreePath(treePath) ) );
    }
  }

  // Event firing methods; structure changes lock the type system first

  protected void fireTreeStructureChanged( EventListenerList list, TreeModelEvent e )
  {
    // The listener array holds class and listener pairs, so the loop steps by two from the end,
    // notifying the most recently added listener first.
    Object[] listeners = list.getListenerList();
    TypeSystem.lock();
    try
    {
      // Unlocking in finally keeps the type system from staying locked if a listener throws.
      for (int i = listeners.length-2; i>=0; i-=2) {
        if (listeners[i]==TreeModelListener.class) {
      ((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
        }
      }
    }
    finally
    {
      TypeSystem.unlock();
    }
  }

  protected void fireTreeNodesInserted( EventListenerList list, TreeModelEvent e )
  {
    Object[] listeners = list.getListenerList();
    // Same pairwise walk as above, without the type-system lock.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==TreeModelListener.class) {
        ((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
      }
    }
  }

  protected void fireTreeNodesRemoved( EventListenerList list, TreeModelEvent e )
  {
    Object[] listeners = list.getListenerList();
    // Same pairwise walk, used for removals, also without the lock.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==TreeModelListener.class) {
        ((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
      }
    }
  }

  protected void fireTreeNodesChanged( EventListenerList list, TreeModelEvent e )
  {
    Object[] listeners = list.getListenerList();
    // Same pairwise walk for attribute changes, also without the lock.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==TreeModelListener.class) {
        ((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
      }
    }
  }

}
