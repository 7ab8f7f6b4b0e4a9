// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface IGosuMethodInfo extends gw.lang.reflect.IMethodInfo {
  default gw.lang.parser.IDynamicFunctionSymbol getDfs() { return null; }
}
