/*
 * Drives Swing's TransferHandler flow through a shared _dragPath: createTransferable records the
 * selected path, canImport accepts a drop only while that path is set and the target lies outside
 * the dragged subtree, importData turns the drop point into a TreeNodeDroppedEvent, and exportDone
 * clears the path. The transferable's string is only the dragged node's text and serves to pass
 * the string-flavor check.
 */
package com.elnovio.studio.dragtree;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;

import com.elnovio.studio.actions.CutCopyPasteDeleteProvider;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

/**
 * A tree whose nodes can be dragged onto other nodes. A drop on the upper half of a node goes
 * before it, on the lower half after it; holding Ctrl copies instead of moving. The tree itself
 * changes nothing: it tells its TreeNodeDroppedListeners, which do the change. Given a
 * CutCopyPasteDeleteProvider, it hands that to the clipboard actions of the plug-in.
 */
public class JDragTree extends JTree implements DataProvider
{
  private final EventListenerList _dropListeners = new EventListenerList();
  private final CutCopyPasteDeleteProvider _clipboardProvider;
  /**
   * Null when no drag started in this tree is under way, which makes canImport refuse every drop.
   */
  private TreePath _dragPath;

  public JDragTree()
  {
    this( null );
  }

  public JDragTree( CutCopyPasteDeleteProvider clipboardProvider )
  {
    _clipboardProvider = clipboardProvider;
    setDragEnabled( true );
    // ON gives a node path as the drop location; before or after is worked out later from the drop
    // point.
    setDropMode( javax.swing.DropMode.ON );
    setTransferHandler( new NodeTransferHandler() );
  }

  public Object getData( String dataId )
  {
    if( PlatformDataKeys.CUT_PROVIDER.getName().equals( dataId ) || PlatformDataKeys.COPY_PROVIDER.getName().equals( dataId ) ||
        PlatformDataKeys.PASTE_PROVIDER.getName().equals( dataId ) || PlatformDataKeys.DELETE_ELEMENT_PROVIDER.getName().equals( dataId ) )
    {
      // The same provider serves all four clipboard keys; it is null when the tree is built with
      // the no-argument constructor.
      return _clipboardProvider;
    }
    return null;
  }

  public void addTreeNodeDroppedListener( TreeNodeDroppedListener l )
  {
    _dropListeners.add( TreeNodeDroppedListener.class, l );
  }

  protected void fireTreeNodeDropped( TreeNodeDroppedEvent e )
  {
    for( TreeNodeDroppedListener l : _dropListeners.getListeners( TreeNodeDroppedListener.class ) )
    {
      l.treeNodeDropped( e );
    }
  }

  private class NodeTransferHandler extends TransferHandler
  {
    public int getSourceActions( JComponent c )
    {
      return COPY_OR_MOVE;
    }

    protected Transferable createTransferable( JComponent c )
    {
      _dragPath = getSelectionPath();
      return _dragPath == null ? null : new StringSelection( String.valueOf( _dragPath.getLastPathComponent() ) );
    }

    public boolean canImport( TransferSupport support )
    {
      if( _dragPath == null || !support.isDataFlavorSupported( DataFlavor.stringFlavor ) )
      {
        return false;
      }
      TreePath target = ((JTree.DropLocation)support.getDropLocation()).getPath();
      // isDescendant is also true for the dragged path itself, so dragging [root, a] rejects a
      // drop on [root, a] or on [root, a, b].
      return target != null && !_dragPath.isDescendant( target );
    }

    public boolean importData( TransferSupport support )
    {
      if( !canImport( support ) )
      {
        return false;
      }
      JTree.DropLocation location = (JTree.DropLocation)support.getDropLocation();
      TreePath target = location.getPath();
      Rectangle bounds = getPathBounds( target );
      // The row splits at its midpoint: bounds.y 40 and height 20 give 50, so a drop at y 55 goes
      // after and one at y 50 goes before; with no bounds it goes after.
      boolean bAfter = bounds == null || location.getDropPoint().y > bounds.y + bounds.height / 2;
      // Any drop action other than COPY is reported as a move.
      int iAction = support.getDropAction() == COPY ? DnDConstants.ACTION_COPY : DnDConstants.ACTION_MOVE;
      fireTreeNodeDropped( new TreeNodeDroppedEvent( JDragTree.this, _dragPath, target, bAfter, iAction ) );
      return true;
    }

    protected void exportDone( JComponent source, Transferable data, int action )
    {
      // Clearing here keeps a later drop from using a stale path.
      _dragPath = null;
    }
  }
}
