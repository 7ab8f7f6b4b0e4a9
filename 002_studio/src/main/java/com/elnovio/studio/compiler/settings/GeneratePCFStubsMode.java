/*
 * PCF stub generation choices, with PROJECT_DEFAULT as the CompilerSettings default. toString
 * looks up display text by constant name.
 */
package com.elnovio.studio.compiler.settings;

import com.elnovio.studio.StudioBundle;

public enum GeneratePCFStubsMode {
  PROJECT_DEFAULT,
  ENABLED,
  DISABLED;

  @Override
  public String toString()
  {
    return StudioBundle.message("Settings.GenPCFTest." + name());
  }
}
