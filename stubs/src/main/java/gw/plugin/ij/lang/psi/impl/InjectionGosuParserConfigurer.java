// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.plugin.ij.lang.psi.impl;

import com.intellij.openapi.util.Key;

import gw.lang.parser.IGosuValidator;
import gw.lang.parser.ISymbolTable;

/** Keys under which a host element holds what the parser of its injected code needs. */
public class InjectionGosuParserConfigurer {
  public static final Key<ISymbolTable> SYMBOL_TABLE = Key.create("gosu.parser.symbolTable");
  public static final Key<IGosuValidator> VALIDATOR = Key.create("gosu.parser.validator");
}
