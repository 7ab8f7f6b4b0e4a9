// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.view;

public interface IEmbedsGosuEditors {
  default com.intellij.openapi.editor.Editor getGosuEditorAt(Object descriptor) { return null; }
}
