// Stand-in for the application platform's GX mapped property (not the real platform).
package com.elnovio.commons.system.gx;

import gw.lang.reflect.IType;

/**
 * A property path of a GX model's root type that the model includes.
 */
public class GXModellerMappedProperty {
  private final String _fullDotPath;
  private final IType _type;
  private final String _referencedModel;

  public GXModellerMappedProperty(String fullDotPath, IType type, String referencedModel) {
    _fullDotPath = fullDotPath;
    _type = type;
    _referencedModel = referencedModel;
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

  /**
   * How the property is included; the model file holds no inclusion type.
   */
  public <T> T getPropertyInclusionType() {
    return null;
  }
}
