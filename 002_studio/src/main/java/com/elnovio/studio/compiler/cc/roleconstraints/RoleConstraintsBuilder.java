/*
 * Generates source for entity role constraints as a source-generator build step. canCompile
 * narrows the xml files it is offered to the single entityroleconstraints-config.xml under
 * config/contact. invoke asks for a runner for the named codegen class, builds a codegen config
 * from the module, output directory and changed and deleted files, and runs it; without a runner
 * the step does nothing.
 */
package com.elnovio.studio.compiler.cc.roleconstraints;

import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.compiler.CompilerMonitor;
import com.elnovio.studio.compiler.JpsUtil;
import com.elnovio.studio.compiler.StudioBuilder;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.model.module.JpsModule;

public class RoleConstraintsBuilder extends StudioBuilder {

  public RoleConstraintsBuilder() {
    super("Entity Role Constraints", BuilderCategory.SOURCE_GENERATOR);
  }

  @Override
  public List<String> getCompilableFileExtensions() {
    // Only xml files reach canCompile, which then narrows them to one file.
    return Arrays.asList("xml");
  }

  @Override
  public void invoke(CompileContext compileContext, JpsModule module, List<Path> updatedFiles, List<Path> deletedFiles, Path generatedDir, CompilerMonitor monitor, ModuleBuildTarget target, ModuleLevelBuilder.OutputConsumer outputConsumer, boolean rebuild) throws Exception {
    CodegenRunner codegenRunner = createCodegenRunnerOrWarn("com.elnovio.cc:cc-codegen", "Entity Role Constraints",
            "com.elnovio.cc.domain.contact.config.gen.EntityRoleConstraintsCodegen", compileContext, monitor);
    // A null runner means the generator could not be set up, so this build step ends without
    // generating anything.
    if (codegenRunner != null) {
      CodegenModule codegenModule = JpsUtil.createCodegenModule(module);
      CodegenConfig config = CodegenUtil.createConfig(codegenModule, generatedDir, updatedFiles, deletedFiles, rebuild, monitor);
      codegenRunner.run(config);
    }
  }

  @Override
  protected boolean canCompile(File file, String extension, JavaSourceRootDescriptor sourceRoot) {
    // Backslashes become slashes so the suffix test below also matches Windows paths, e.g.
    // C:\proj\config\contact\entityroleconstraints-config.xml.
    String path = file.getAbsolutePath().replace("\\", "/");
    return path.endsWith("config/contact/entityroleconstraints-config.xml");
  }

}
