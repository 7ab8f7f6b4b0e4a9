// Stand-in for the application platform's metadata code generator (not the real platform).
package com.elnovio.pl.metadata.codegen;

import com.elnovio.pl.codegen.api.CodegenConfig;

/** The generator class the studio looks up by name; its jar also holds datamodel.xsd and typelists.xsd. */
public class Codegen {
  private final CodegenConfig config;

  public Codegen(CodegenConfig config) {
    this.config = config;
  }

  public void generate() {
  }
}
