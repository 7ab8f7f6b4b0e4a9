package com.elnovio.studio.dragtree;

import java.util.EventListener;

/**
 * Told when a node of a JDragTree has been dragged onto another node.
 */
public interface TreeNodeDroppedListener extends EventListener
{
  void treeNodeDropped( TreeNodeDroppedEvent e );
}
