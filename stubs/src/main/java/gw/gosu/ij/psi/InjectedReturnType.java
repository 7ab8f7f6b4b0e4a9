// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public class InjectedReturnType {
  public static gw.gosu.ij.psi.InjectedReturnType fromText(Object p0) { return null; }
  public static gw.gosu.ij.psi.InjectedReturnType fromType(Object p0) { return null; }
}
