/*
 * A drag-and-drop data flavor whose payload class is java.util.List, labelled "GX". It also
 * carries two settings chosen at construction: whether the data is a tree, and which property
 * inclusion types apply.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;

import java.awt.datatransfer.DataFlavor;
import java.util.List;
import java.util.Set;

public class GXDataFlavor extends DataFlavor
{
  private boolean _isTree;
  private Set<GXPropertyInclusionType> _propertyInclusionTypes;

  public GXDataFlavor()
  {
    // Always throws, so every instance must come from the two-argument constructor.
    throw new UnsupportedOperationException();
  }

  public GXDataFlavor(boolean isTree, Set<GXPropertyInclusionType> propertyInclusionTypes)
  {
    super(List.class, "GX");
    _isTree = isTree;
    _propertyInclusionTypes = propertyInclusionTypes;
  }

  public boolean isTree()
  {
    return _isTree;
  }

  public Set<GXPropertyInclusionType> getPropertyInclusionTypes()
  {
    return _propertyInclusionTypes;
  }
}
