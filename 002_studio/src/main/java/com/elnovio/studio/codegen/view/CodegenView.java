/*
 * A per-project tool window service with the id "Codegen" and the generate-all icon. All message
 * and tree handling comes from CustomTreeView.
 */
package com.elnovio.studio.codegen.view;

import com.elnovio.studio.icons.StudioIcons;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;

/**
 * Tool window listing the problems code generation found, one instance per project.
 */
public class CodegenView extends CustomTreeView {
  public static class SERVICE {
    /**
     * The private constructor means the holder is never instantiated and serves only its static
     * lookup.
     */
    private SERVICE() {}

    public static CodegenView getInstance(Project project) {
      // Returns this project's CodegenView, as registered with ServiceManager.
      return ServiceManager.getService(project, CodegenView.class);
    }
  }

  public CodegenView(Project project, ToolWindowManager wm) {
    super(project, wm, StudioIcons.GENERATE_ALL, "Codegen");
  }
}
