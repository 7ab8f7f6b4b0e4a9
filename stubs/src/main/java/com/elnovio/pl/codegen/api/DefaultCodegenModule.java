// Stand-in for the application platform's code generation module (not the real platform).
package com.elnovio.pl.codegen.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DefaultCodegenModule implements CodegenModule {
  private final String _name;
  private final Path _sourceRoot;
  private final List<CodegenModule> _dependencies = new ArrayList<CodegenModule>();

  public DefaultCodegenModule(String name, Path sourceRoot) {
    _name = name;
    _sourceRoot = sourceRoot;
  }

  public DefaultCodegenModule(String name, Path sourceRoot, List<CodegenModule> dependencies) {
    this(name, sourceRoot);
    _dependencies.addAll(dependencies);
  }

  public String getName() {
    return _name;
  }

  public Path getSourceRoot() {
    return _sourceRoot;
  }

  public List<CodegenModule> getDependencies() {
    return _dependencies;
  }

  public void addDependency(CodegenModule module) {
    _dependencies.add(module);
  }

  public List<Path> getSourceRoots() {
    List<Path> roots = new ArrayList<Path>();
    if (_sourceRoot != null) {
      roots.add(_sourceRoot);
    }
    return roots;
  }
}
