// Stand-in for the application platform's code generation settings (not the real platform).
package com.elnovio.pl.codegen.api;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultCodegenConfig implements CodegenConfig {
  private final Map<String, Object> _values = new HashMap<String, Object>();
  private CodegenModule _module;
  private Path _outputDir;
  private boolean _rebuild;
  private List<Path> _updatedFiles = Collections.emptyList();
  private List<Path> _deletedFiles = Collections.emptyList();
  private Object _monitor;

  public void setModule(CodegenModule module) {
    _module = module;
  }

  public CodegenModule getModule() {
    return _module;
  }

  public void setOutputDir(Path outputDir) {
    _outputDir = outputDir;
  }

  public Path getOutputDir() {
    return _outputDir;
  }

  public void setRebuild(boolean rebuild) {
    _rebuild = rebuild;
  }

  public boolean isRebuild() {
    return _rebuild;
  }

  public void setUpdatedFiles(List<Path> files) {
    _updatedFiles = files;
  }

  public List<Path> getUpdatedFiles() {
    return _updatedFiles;
  }

  public void setDeletedFiles(List<Path> files) {
    _deletedFiles = files;
  }

  public List<Path> getDeletedFiles() {
    return _deletedFiles;
  }

  public void setMonitor(Object monitor) {
    _monitor = monitor;
  }

  public Object getMonitor() {
    return _monitor;
  }

  public void put(String key, Object value) {
    _values.put(key, value);
  }

  public Object get(String key) {
    return _values.get(key);
  }

  public Object optional(Class<?> type, String key) {
    Object value = _values.get(key);
    return type.isInstance(value) ? value : null;
  }
}
