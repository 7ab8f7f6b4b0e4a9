// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public class ClassUtil {
  public static String getClassNameNoPackage(Class<?> cls) { return getNameNoPackage(cls.getName()); }

  public static String getNameNoPackage(Class<?> cls) { return getClassNameNoPackage(cls); }

  public static String getNameNoPackage(String name) { return name == null ? null : name.substring(name.lastIndexOf('.') + 1); }

  public static String getPackage(String name) {
    int i = name == null ? -1 : name.lastIndexOf('.');
    return i < 0 ? "" : name.substring(0, i);
  }
}
