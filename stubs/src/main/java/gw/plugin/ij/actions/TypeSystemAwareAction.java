// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.plugin.ij.actions;

public class TypeSystemAwareAction {
  public TypeSystemAwareAction(String p0) {}

}
