// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public final class JavaMethod {
  private final Method method;
  public JavaMethod(Method method) { this.method = method; }
  /**
   * Ignores the class argument and wraps the method as given, while the platform resolves the
   * method's signature in that class.
   */
  public static JavaMethod getMethod(Class<?> type, Method method) { return new JavaMethod(method); }
  public Method getMethod() { return method; }
  public String getName() { return method.getName(); }
  public Type getGenericReturnType() { return method.getGenericReturnType(); }
  public Class<?> getReturnType() { return method.getReturnType(); }
  public <T extends Annotation> T getAnnotation(Class<T> annotationClass) { return method.getAnnotation(annotationClass); }
  public Object invoke(Object o, Object... args) {
    try { return method.invoke(o, args); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
  }
  public String toString() { return method.toString(); }
}
