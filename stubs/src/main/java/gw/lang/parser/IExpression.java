// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import gw.lang.reflect.IType;

public interface IExpression extends IParsedElement {
  default IType getType() { return null; }
}
