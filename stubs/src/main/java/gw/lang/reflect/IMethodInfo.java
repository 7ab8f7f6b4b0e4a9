// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

import java.util.Collections;
import java.util.List;

public interface IMethodInfo extends IAttributedFeatureInfo {
  IParameterInfo[] getParameters();
  IType getReturnType();

  default IMethodCallHandler getCallHandler() { return null; }
  default List<IExceptionInfo> getExceptions() { return Collections.emptyList(); }
}
