package com.elnovio.studio.pcf.property.editors;

/**
 * Boolean editor whose default is never null; see setDefaultValue.
 */
public class ForcesDefaultBooleanEditor extends BooleanEditor {

  @Override
  public void setDefaultValue(Object defaultValue) {
    // Even if the Def value is null the actual default value is false
    super.setDefaultValue(defaultValue == null ? "false" : defaultValue);
  }
}
