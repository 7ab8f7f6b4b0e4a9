// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.codegen.api;

public interface IXmlCodegenIndex {
  default java.util.List<java.nio.file.Path> getSchemaFiles() { return java.util.Collections.emptyList(); }
  default java.net.URI findRelativePath(java.nio.file.Path path, String moduleName) { return null; }
  default java.net.URI findRelativePath(String packageName, String moduleName) { return null; }
  default java.nio.file.Path findAbsolutePath(java.net.URI relativePath, String moduleName) { return null; }
  default String findPackageName(java.nio.file.Path path, String moduleName) { return null; }
}
