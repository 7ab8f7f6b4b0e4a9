/*
 * Defines a drag-and-drop flavor that carries the tree flag and the property inclusion types of
 * the dragged nodes, so a drop target can inspect them before fetching the data.
 */
package com.elnovio.studio.gx.dnd;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;

import java.awt.datatransfer.DataFlavor;
import java.util.List;
import java.util.Set;

public class GXDataFlavor extends DataFlavor {
  private boolean _isTree;
  private Set<GXPropertyInclusionType> _propertyInclusionTypes;

  /**
   * The no-argument constructor always throws, so every instance must supply the tree flag and
   * inclusion types.
   */
  public GXDataFlavor() {
    throw new UnsupportedOperationException();
  }

  public GXDataFlavor(boolean isTree, Set<GXPropertyInclusionType> propertyInclusionTypes) {
    super(List.class, "GX");
    _isTree = isTree;
    _propertyInclusionTypes = propertyInclusionTypes;
  }

  public boolean isTree() {
    return _isTree;
  }

  public Set<GXPropertyInclusionType> getPropertyInclusionTypes() {
    return _propertyInclusionTypes;
  }

}
