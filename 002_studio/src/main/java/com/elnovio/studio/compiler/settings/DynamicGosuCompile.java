/*
 * The three Gosu compile modes, stored by CompilerSettings under their constant names; toString
 * returns that name.
 */
package com.elnovio.studio.compiler.settings;

public enum DynamicGosuCompile
{
  COMPILE_ALL, COMPILE_ALL_BUT_PCF_EXPRESSIONS, DO_NOT_COMPILE_GOSU;

  @Override
  public String toString()
  {
    return name();
  }
}
