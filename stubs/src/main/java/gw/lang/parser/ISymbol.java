// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import gw.lang.reflect.IType;

/** A named, typed value that expressions may refer to. */
public interface ISymbol {
  String getName();
  IType getType();

  default String getDisplayName() { return getName(); }
  default Object getValue() { return null; }
  default void setValue(Object value) {}
}
