// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb.database;

public interface IDataFile {
  class Util {
    public static void freeMemoryMappedFile(java.nio.ByteBuffer p0) {}
  public static boolean isClassFileName(String p0, String[] p1) { return false; }
}
}
