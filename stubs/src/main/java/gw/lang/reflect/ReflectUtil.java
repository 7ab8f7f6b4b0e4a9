// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public class ReflectUtil {
  public static void invokeStaticMethod(String className, String methodName, Object[] args) {}
}
