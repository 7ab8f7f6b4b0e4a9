/*
 * Plugs the entity role constraints generator into the IDE. A module qualifies only when the
 * constraints XML exists under its first content root, and only a change to that exact file
 * triggers a run. The generate method builds a codegen module, output path and the project's
 * monitor. It packs them with the changed and deleted paths and the rebuild flag into one config.
 * It then hands that config to the inherited runner, which runs the class named by
 * getCodegenClassName.
 */
package com.elnovio.studio.codegen.cc.roleconstraints;

import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.codegen.AbstractIJCodeGenerator;
import com.elnovio.studio.codegen.CodegenContext;
import com.elnovio.studio.codegen.CodegenMonitor;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.icons.StudioIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.List;

import javax.swing.ImageIcon;

public class RoleConstraintsIJCodeGenerator extends AbstractIJCodeGenerator {

  @Override
  public String getId() {
    return RoleConstraintsCodegenConstants.ID;
  }

  @Override
  public String getName() {
    return StudioBundle.message("codegen.entityroleconstraints");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.ROLE_CONSTRAINTS_CODEGEN;
  }

  @Override
  protected String getCodegenClassName() {
    return RoleConstraintsCodegenConstants.CODEGEN_CLASS;
  }

  @Override
  public boolean canProcessModule(Module module) {
    VirtualFile constraintsFile = getConstraintsFile(module);

    return constraintsFile != null && constraintsFile.exists();
  }

  /**
   * Resolves the path against the first content root only. A module with no content roots, or with
   * the file under a later root, yields null and so is never processed.
   */
  private VirtualFile getConstraintsFile(Module module) {
    ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
    VirtualFile[] roots = rootManager.getContentRoots();
    if (roots.length == 0) {
      return null;
    }

    return roots[0].findFileByRelativePath(RoleConstraintsCodegenConstants.ROLE_CONSTRAINTS_FILE);
  }

  @Override
  public boolean canProcessFile(final Module module, final VirtualFile file) {
    VirtualFile constraintsFile = getConstraintsFile(module);

    // Comparing with equals means edits to any other file in the module never trigger this
    // generator, even while the constraints file exists.
    return constraintsFile != null && constraintsFile.exists() && constraintsFile.equals(file);
  }

  @Override
  public void generate(Module module, List<Path> updates, List<Path> deletes, boolean rebuild, CodegenContext ctx) throws Exception {
    // Each run rebuilds the module description and output path from the current module state
    // rather than caching them.
    CodegenModule codegenModule = CodegenUtil.createCodegenModule(module);
    Path outputPath = CodegenUtil.getOutputPath(module);
    CodegenMonitor monitor = CodegenProjectComponent.getInstance(module.getProject()).getMonitor();
    runner.run(CodegenUtil.createConfig(codegenModule, outputPath, updates, deletes, rebuild, monitor));
  }

  @Override
  public boolean supportsExtensions() {
    return false;
  }

  @Override
  public String getAppCode() {
    return "cc";
  }
}
