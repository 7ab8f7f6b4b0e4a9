// Stand-in for the language runtime's lang support (not the real runtime).
package gw.lang;

public class GosuShop {
  public static gw.lang.reflect.gs.IFileSystemGosuClassRepository createFileSystemGosuClassRepository(java.io.File[] p0, boolean p1) { return null; }
  public static gw.lang.reflect.gs.IFileSystemGosuClassRepository createFileSystemGosuClassRepository(java.io.File[] p0, String[] p1, boolean p2) { return null; }
  public static gw.lang.parser.ISymbol createSymbol(String p0, Object p1, Object p2) { return null; }
  public static gw.lang.parser.ISymbolTable createSymbolTable(boolean p0) { return null; }
  public static gw.lang.parser.ITypeUsesMap createTypeUsesMap(java.util.List<String> p0) { return null; }
  public static void generateTemplate(java.io.Reader p0, java.io.Writer p1, gw.lang.parser.StandardSymbolTable p2) {}
  public static String getClassPath() { return null; }
  public static Object getFeatureInfoRecordFactory() { return null; }
  public static Object wrapInEvaluationException(Object p0) { return null; }
}
