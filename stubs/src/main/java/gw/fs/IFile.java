// Stand-in for the language runtime's fs support (not the real runtime).
package gw.fs;

public interface IFile {
  default java.io.File toJavaFile() { return null; }
}
