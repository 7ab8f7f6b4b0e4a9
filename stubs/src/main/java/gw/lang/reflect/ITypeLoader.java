// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

import java.util.Collections;
import java.util.Set;

public interface ITypeLoader {
  IType getType(String fullyQualifiedName);

  default Set<? extends CharSequence> getAllTypeNames() { return Collections.emptySet(); }
  default void refresh(boolean clearCaches) {}
}
