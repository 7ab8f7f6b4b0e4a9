// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import gw.lang.reflect.IType;

public interface IScriptPartId {
  String getContainingTypeName();

  default IType getContainingType() { return null; }
  default Object getId() { return null; }
}
