// Stand-in for the application platform's GX mapped property (not the real platform).
package com.elnovio.commons.system.gx;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import gw.lang.reflect.IType;

/**
 * A property path of a GX model's root type that the model includes.
 */
public class GXModellerMappedProperty {
  private final String _fullDotPath;
  private final IType _type;
  private final String _referencedModel;
  private final GXPropertyInclusionType _propertyInclusionType;

  public GXModellerMappedProperty(String fullDotPath, IType type, String referencedModel, GXPropertyInclusionType propertyInclusionType) {
    _fullDotPath = fullDotPath;
    _type = type;
    _referencedModel = referencedModel;
    _propertyInclusionType = propertyInclusionType;
  }

  public String getFullDotPath() {
    return _fullDotPath;
  }

  public IType getType() {
    return _type;
  }

  public String getReferencedModel() {
    return _referencedModel;
  }

  public GXPropertyInclusionType getPropertyInclusionType() {
    return _propertyInclusionType;
  }
}
