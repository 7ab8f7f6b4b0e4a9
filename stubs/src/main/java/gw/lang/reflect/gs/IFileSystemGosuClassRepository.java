// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface IFileSystemGosuClassRepository {
  interface IClassFileInfo {
  }
  interface IFileClassFileInfo {
    default Object getFile() { return null; }
}
  default void addClassPathEntry(String p0, boolean p1, java.io.File p2) {}
  default void addTemporaryFileProvider(gw.lang.reflect.ITemporaryFileProvider p0) {}
  default void addTestResources(java.util.List<java.io.File> p0) {}
  default void clearMissCache() {}
  default void clearPackageCache() {}
  default java.io.File createFileForClass(java.io.File p0, String p1, String p2) { return null; }
  default java.io.File findDirForPackage(String p0, java.io.File p1) { return null; }
  default String getClassNameFromFile(java.io.File p0, java.io.File p1, String[] p2) { return null; }
  default java.io.File getDirForNewPackage(java.io.File p0, String p1) { return null; }
  default gw.lang.reflect.gs.IFileSystemGosuClassRepository.IClassFileInfo getOrCreateClassFileInfo(String p0, java.io.File p1, String p2, boolean p3) { return null; }
  default void removeTemporaryFileProvider(gw.lang.reflect.ITemporaryFileProvider p0) {}
  class Util {
  }
}
