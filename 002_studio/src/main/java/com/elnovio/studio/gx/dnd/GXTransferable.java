/*
 * Wraps a list of dragged GX tree nodes for AWT data transfer, offering a single GXDataFlavor that
 * describes the drag. The flavor carries the tree flag and the distinct inclusion types of the
 * nodes, so a target can decide on the flavor alone. getTransferData hands back the transferable
 * itself, and callers read getNodes and isTree from it.
 */
package com.elnovio.studio.gx.dnd;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.gx.tree.GXTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GXTransferable implements Transferable {

  private final List<GXTreeNode> _nodes;
  private final boolean _isTree;
  private Set<GXPropertyInclusionType> _propertyInclusionTypes;

  public GXTransferable(boolean isTree, List<GXTreeNode> nodes) {
    _isTree = isTree;
    _nodes = nodes;

    // Collects the distinct non-null inclusion types once; nodes without a type add nothing, so
    // the set can be empty.
    _propertyInclusionTypes = new HashSet<>();
    for (GXTreeNode node : nodes) {
      if (node.getPropertyInclusionType() != null) {
        _propertyInclusionTypes.add(node.getPropertyInclusionType());
      }
    }
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    // A new flavor is built on each call, but it carries the same tree flag and set computed in
    // the constructor.
    return new DataFlavor[]{new GXDataFlavor(_isTree, _propertyInclusionTypes)};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor instanceof GXDataFlavor;
  }

  @Override
  public GXTransferable getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (!isDataFlavorSupported(flavor)) {
      throw new IllegalArgumentException(String.valueOf(flavor));
    }
    return this;
  }

  public List<GXTreeNode> getNodes() {
    return _nodes;
  }

  public boolean isTree() {
    return _isTree;
  }

}
