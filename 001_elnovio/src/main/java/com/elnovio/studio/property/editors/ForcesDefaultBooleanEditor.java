/*
 * Boolean editor whose null default value is replaced with "false".
 */
package com.elnovio.studio.property.editors;

public class ForcesDefaultBooleanEditor extends BooleanEditor {

  @Override
  public void setDefaultValue( Object defaultValue ) {
    super.setDefaultValue( defaultValue == null ? "false" : defaultValue );
  }

}
