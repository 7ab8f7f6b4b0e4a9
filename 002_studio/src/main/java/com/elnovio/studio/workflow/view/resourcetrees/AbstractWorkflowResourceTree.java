/*
 * Base for the nodes of a workflow resource tree: each node builds its child nodes lazily through
 * buildChildTrees, caches them, and answers Swing TreeNode queries from that cache. A parent
 * passes itself to initialize on each child it builds, which sets the parent link and creates a
 * fresh listener list, so a node must be initialized before listeners are added or events are
 * fired. refresh either drops the cached children and fires childrenChanged, or fires
 * attributesChanged only. Clipboard, duplicate, delete and view actions are off by default and
 * throw UnsupportedOperationException until a subclass enables them.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.view.IResourceTreeListener;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.datatransfer.Clipboard;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

public abstract class AbstractWorkflowResourceTree implements IResourceTree
{
  private IResourceTree _parent;
  private EventListenerList _listeners;
  /**
   * Set when the last child build failed; getChildren then rebuilds on the next call, and isLeaf
   * reports false so the node stays expandable.
   */
  private boolean _childrenUnknown = false;
  /**
   * Cached child nodes; null until first built, and null again after refresh(true).
   */
  private AbstractWorkflowResourceTree[] _childTrees;

  protected abstract AbstractWorkflowResourceTree[] buildChildTrees();

  public abstract WorkflowResource getWorkflowResource();

  @Override
  public String getContentId()
  {
    // The content id defaults to the display name, and toString returns it as well.
    return getDisplayName();
  }
  @Override
  public final List<IResourceTree> getChildren()
  {
    try
    {
      // Rebuilds when nothing is cached yet or the last build failed. Each rebuilt child is
      // initialized with this node as parent, which also gives it an empty listener list, so
      // listeners on earlier children are not carried over.
      if( _childTrees == null || getChildrenUnknown() )
      {
        _childTrees = buildChildTrees();
        for( AbstractWorkflowResourceTree c: _childTrees )
        {
          c.initialize( this );
        }
      }
      setChildrenUnknown( false );
      return Arrays.asList( _childTrees );
    }
    catch( Exception ex )
    {
      // The exception goes to ExceptionHandling, which may rethrow it; otherwise the failure is
      // recorded and an empty list is returned, and the next call tries the build again.
      ExceptionHandling.rethrowUnignorableExceptions( ex );
      setChildrenUnknown( true );
      return Collections.emptyList();
    }
  }
  @Override
  public void refresh( boolean bIncludeChildren )
  {
    if( bIncludeChildren )
    {
      // Only clears the cache; the children are rebuilt lazily when something next asks for them.
      _childTrees = null;
      fireChildrenChanged();
    }
    else
    {
      fireAttributesChanged();
    }
  }
  @Override
  public boolean isFolder()
  {
    return false;
  }
  @Override
  public boolean canCreateView()
  {
    return false;
  }
  @Override
  public IView createView( Object uid )
  {
    throw new UnsupportedOperationException();
  }
  @Override
  public boolean canClipCut( Clipboard c )
  {
    return false;
  }
  @Override
  public boolean canClipCopy( Clipboard c )
  {
    return false;
  }
  @Override
  public boolean canClipPaste( Clipboard c )
  {
    return false;
  }
  @Override
  public boolean canDuplicate()
  {
    return false;
  }
  @Override
  public boolean canDelete()
  {
    return false;
  }
  @Override
  public void clipCut( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }
  @Override
  public void clipCopy( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }
  @Override
  public void clipPaste( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }
  @Override
  public void duplicate()
  {
    throw new UnsupportedOperationException();
  }
  @Override
  public void delete() {
    throw new UnsupportedOperationException();
  }
  @Override
  public void initialize( IResourceTree parent )
  {
    _parent = parent;
    // Replaces any earlier listener list, so a second initialize drops the listeners registered
    // before it.
    _listeners = new EventListenerList();
  }
  @Override
  public void addResourceTreeListener( IResourceTreeListener l )
  {
    _listeners.add( IResourceTreeListener.class, l );
  }
  @Override
  public void removeResourceTreeListener( IResourceTreeListener l )
  {
    _listeners.remove( IResourceTreeListener.class, l );
  }
  @Override
  public String getModule() {
    if (_parent == null) {
      return null;
    }

    // Walks up the parents to the root, which has no parent and returns null unless a subclass
    // overrides getModule.
    return getParent().getModule();
  }

  @Override
  public TreeNode getChildAt(int childIndex) {
    // The cast always holds because IResourceTree extends TreeNode; an index outside the children
    // list throws from List.get.
    return (TreeNode) getChildren().get(childIndex);
  }

  @Override
  public int getIndex(TreeNode node) {
    // Gives -1 when node is not among the current children.
    return getChildren().indexOf(node);
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public boolean isLeaf() {
    // A node whose last build failed is not a leaf even though its list is empty, so the tree
    // keeps offering to expand it.
    return getChildren().isEmpty() && !_childrenUnknown;
  }

  @Override
  public Enumeration<IResourceTree> children() {
    return Collections.enumeration(getChildren());
  }

  @Override
  public IResourceTree getParent() {
    return _parent;
  }

  @Override
  public List<VirtualFile> getFiles() {
    return Collections.emptyList();
  }
  @Override
  public int compareTo( IResourceTree o ) {
    if( o == null ) {
      // Throws on null, as the Comparable contract requires.
      throw new NullPointerException();
    }
    // Sorts case-insensitively by display name, so approve comes before Review.
    return String.CASE_INSENSITIVE_ORDER.compare( getDisplayName(), o.getDisplayName() );
  }
  public void fireAttributesChanged() {
    // The listener list holds class and listener pairs; walking it from the end two at a time
    // tells the last-added listener first.
    Object[] listeners = _listeners.getListenerList();
    ChangeEvent e = new ChangeEvent(this);
    for( int i = listeners.length-2; i>=0; i-=2 ) {
      if( listeners[i]== IResourceTreeListener.class ) {
        ((IResourceTreeListener)listeners[i+1]).attributesChanged(e);
      }
    }
  }
  public void fireChildrenChanged() {
    Object[] listeners = _listeners.getListenerList();
    ChangeEvent e = new ChangeEvent(this);
    for( int i = listeners.length-2; i>=0; i-=2 ) {
      if( listeners[i]== IResourceTreeListener.class ) {
        ((IResourceTreeListener)listeners[i+1]).childrenChanged(e);
      }
    }
  }

  @Override
  public String toString() {
    return getContentId();
  }
  @Override
  public int getChildCount() {
    return getChildren().size();
  }
  @Override
  public Predicate<IResourceTree> getActiveFilter() {
    return Predicates.alwaysTrue();
  }
  @Override
  public String getToolTipText() {
    List<VirtualFile> files = getFiles();
    // Files a and b give "<html>&nbsp;<b>a&nbsp;<br>b&nbsp;<br></b>", then the extra text, then
    // "</html>". No files gives no tooltip.
    if( !files.isEmpty() ) {
      StringBuilder tooltip = new StringBuilder("<html>&nbsp;<b>");
      for( VirtualFile file: files ) {
        tooltip.append(file.getPath()).append("&nbsp;<br>");
      }
      tooltip.append("</b>");
      // Appended after the closing bold tag, so subclass text is not bold; the base getFiles is
      // empty, so a node that keeps it has no tooltip.
      tooltip.append(getAdditionalToolTipText());
      tooltip.append("</html>");
      return tooltip.toString();
    }
    else {
      return null;
    }
  }
  /**
   * Subclasses may return HTML here, because the text is inserted inside the html element as it
   * is.
   */
  protected String getAdditionalToolTipText() {
    return "";
  }
  @Override
  public boolean isDeprecated() {
    return false;
  }
  protected boolean getChildrenUnknown() {
    return _childrenUnknown;
  }

  protected void setChildrenUnknown( boolean childrenUnknown ) {
    _childrenUnknown = childrenUnknown;
  }
}
