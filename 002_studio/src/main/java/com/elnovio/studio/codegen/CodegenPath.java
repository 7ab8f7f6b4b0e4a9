package com.elnovio.studio.codegen;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;

/**
 * A changed file together with the module it belongs to. Equal when both are equal, so a file
 * changed twice is generated once.
 */
public class CodegenPath {
  private final VirtualFile _file;
  private final Module _module;

  public CodegenPath(VirtualFile file, Module module) {
    _file = file;
    _module = module;
  }

  public VirtualFile getFile() {
    return _file;
  }

  public Module getModule() {
    return _module;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof CodegenPath)) {
      return false;
    }
    CodegenPath other = (CodegenPath)o;
    return Objects.equals(_file, other._file) && Objects.equals(_module, other._module);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_file, _module);
  }
}
