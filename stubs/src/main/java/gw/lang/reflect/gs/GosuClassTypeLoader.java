// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public class GosuClassTypeLoader {
  public GosuClassTypeLoader(gw.lang.reflect.gs.IFileSystemGosuClassRepository p0) {}

  public static Object getDefaultClassLoader() { return null; }
  public gw.lang.reflect.gs.IGosuClassRepository getRepository() { return null; }
  public gw.lang.reflect.gs.IGosuClass getType(String p0) { return null; }
  public static final String[] ALL_NON_TEMPLATE_EXTS = null;
}
