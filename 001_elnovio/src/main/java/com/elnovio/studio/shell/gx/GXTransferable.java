/*
 * Carries a list of GXModellerTreeNode as a Swing transferable whose only flavor is a
 * GXDataFlavor. The flavor records whether the nodes came from a tree and which inclusion types
 * they carry, so drop targets can decide from it alone. getTransferData returns the transferable
 * itself, and receivers read the nodes through getNodes.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GXTransferable implements Transferable {
  private final List<GXModellerTreeNode> _nodes;
  private final boolean _isTree;
  private Set<GXPropertyInclusionType> _propertyInclusionTypes;

  public GXTransferable(boolean isTree, List<GXModellerTreeNode> nodes) {
    _isTree = isTree;
    _nodes = nodes;
    // Collects the distinct non-null inclusion types; nodes without a type add nothing, so they
    // alone yield an empty set.
    _propertyInclusionTypes = new HashSet<GXPropertyInclusionType>();
    for (GXModellerTreeNode node : nodes) {
      if (node.getPropertyInclusionType() != null) {
        _propertyInclusionTypes.add(node.getPropertyInclusionType());
      }
    }
  }

  public DataFlavor[] getTransferDataFlavors() {
    // A fresh flavor is built on each call from the set fixed at construction.
    return new DataFlavor[] {new GXDataFlavor(_isTree, _propertyInclusionTypes)};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor instanceof GXDataFlavor;
  }

  public GXTransferable getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (!isDataFlavorSupported(flavor)) {
      throw new IllegalArgumentException(String.valueOf(flavor));
    }
    return this;
  }

  public List<GXModellerTreeNode> getNodes() {
    return _nodes;
  }

  public boolean isTree() {
    return _isTree;
  }
}
