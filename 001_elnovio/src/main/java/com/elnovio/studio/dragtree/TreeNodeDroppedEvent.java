package com.elnovio.studio.dragtree;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * A node dropped in a JDragTree: the dragged node's path, the node it landed on, whether it goes
 * after that node, and the drag and drop action (DnDConstants.ACTION_COPY = 1, ACTION_MOVE = 2).
 */
public class TreeNodeDroppedEvent extends EventObject
{
  private final TreePath _sourcePath;
  private final TreePath _targetPath;
  private final boolean _bDropAfter;
  private final int _iDndAction;

  public TreeNodeDroppedEvent( Object source, TreePath sourcePath, TreePath targetPath, boolean bDropAfter, int iDndAction )
  {
    super( source );
    _sourcePath = sourcePath;
    _targetPath = targetPath;
    _bDropAfter = bDropAfter;
    _iDndAction = iDndAction;
  }

  public TreePath getSourcePath()
  {
    return _sourcePath;
  }

  public TreePath getTargetPath()
  {
    return _targetPath;
  }

  public boolean isDropAfter()
  {
    return _bDropAfter;
  }

  public int getDndAction()
  {
    return _iDndAction;
  }
}
