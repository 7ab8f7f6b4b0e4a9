// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.plugin.ij.lang.psi.impl;

public class InjectionGosuParserConfigurer {
  public static final Object SYMBOL_TABLE = null;
  public static final Object VALIDATOR = null;
}
