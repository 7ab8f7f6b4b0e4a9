// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

import java.util.Collections;
import java.util.List;

public interface ITypeInfo extends IAttributedFeatureInfo {
  List<? extends IPropertyInfo> getProperties();
  IPropertyInfo getProperty(CharSequence propName);

  default CharSequence getRealPropertyName(CharSequence propName) {
    IPropertyInfo pi = getProperty(propName);
    return pi == null ? null : pi.getName();
  }
  default List<? extends IMethodInfo> getMethods() { return Collections.emptyList(); }
  default List<? extends IMethodInfo> getMethods(IType whosAsking) { return getMethods(); }
  default List<? extends IConstructorInfo> getConstructors() { return Collections.emptyList(); }
  /**
   * Matches by name and parameter count only, ignoring the parameter types, which the runtime's
   * lookup compares.
   */
  default IMethodInfo getMethod(CharSequence methodName, IType... params) {
    for (IMethodInfo mi : getMethods()) {
      if (mi.getName().equals(methodName.toString()) && mi.getParameters().length == params.length) return mi;
    }
    return null;
  }
  default List<IAnnotationInfo> getAnnotation(IType type) { return Collections.emptyList(); }
}
