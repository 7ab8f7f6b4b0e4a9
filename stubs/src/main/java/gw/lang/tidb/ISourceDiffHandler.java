// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

import gw.lang.reflect.ITypeInfo;

/** Brings the database up to date with changed sources. */
public interface ISourceDiffHandler {
  default void handleSourceDiff(String fullyQualifiedTypeName) {}
  default void handleSourceDiff(ITypeInfo typeInfo) {}
  default void markErrantTypesAsNeedsProcessing() {}
}
