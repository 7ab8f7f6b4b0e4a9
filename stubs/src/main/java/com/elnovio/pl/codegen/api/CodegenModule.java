// Stand-in for the application platform's code generation module (not the real platform).
package com.elnovio.pl.codegen.api;

import java.nio.file.Path;
import java.util.List;

public interface CodegenModule {
  String getName();

  Path getSourceRoot();

  List<Path> getSourceRoots();

  List<CodegenModule> getDependencies();
}
