// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb.database;

public interface IDataFile {
  class Util {
    public static void freeMemoryMappedFile(java.nio.ByteBuffer buffer) {}
  public static boolean isClassFileName(String fileName, String[] extensions) { return false; }
}
}
