// Stand-in for the application platform's page-file code generator (not the real platform).
package com.elnovio.pcfgen.api;

import com.elnovio.pl.codegen.api.CodegenConfig;

public class PCFCombinedCodegen {
  public PCFCombinedCodegen(CodegenConfig config) {
  }

  public void generate() {
  }
}
