// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.plugin.ij.actions;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class TypeSystemAwareAction extends AnAction {
  public TypeSystemAwareAction(String text) { super(text); }
}
