// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

import gw.lang.reflect.ITemporaryFileProvider;

import java.io.File;
import java.util.List;

/** Class sources kept as files under source roots, one file per class. */
public interface IFileSystemGosuClassRepository extends IGosuClassRepository {
  interface IClassFileInfo {
  }

  interface IFileClassFileInfo extends IClassFileInfo {
    File getFile();
  }

  class Util {
    public static boolean isClassFileName(String fileName, String[] extensions) {
      for (String ext : extensions) if (fileName.endsWith(ext)) return true;
      return false;
    }
  }

  File findDirForPackage(String packageName, File root);
  File getDirForNewPackage(File root, String packageName);
  File createFileForClass(File root, String qualifiedName, String extension);
  String getClassNameFromFile(File root, File file, String[] extensions);
  IClassFileInfo getOrCreateClassFileInfo(String qualifiedName, File dir, String extension, boolean create);

  /**
   * These defaults have empty bodies here, so paths, providers and roots passed in are dropped and
   * no cache is cleared, unlike the runtime's repository.
   */
  default void addClassPathEntry(String path, boolean isTest, File root) {}
  default void addTemporaryFileProvider(ITemporaryFileProvider provider) {}
  default void removeTemporaryFileProvider(ITemporaryFileProvider provider) {}
  default void addTestResources(List<File> roots) {}
  default void clearMissCache() {}
  default void clearPackageCache() {}
}
