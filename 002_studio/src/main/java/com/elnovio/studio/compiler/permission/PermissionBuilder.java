package com.elnovio.studio.compiler.permission;

import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.codegen.permission.PermissionCodegenConstants;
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

/**
 * Builder that runs the permission code generator.
 */
public class PermissionBuilder extends StudioBuilder {
  public PermissionBuilder() {
    super("Permission", BuilderCategory.SOURCE_GENERATOR);
  }

  /**
   * Get the file extensions to compile.
   *
   * @return the file extensions to compile.
   */
  @Override
  public List<String> getCompilableFileExtensions() {
    // These extensions only preselect files; canCompile narrows them to the permission file names.
    return Arrays.asList("xml", "tti", "ttx", "tix");
  }

  /**
   * Run the permission code generator.
   *
   * @param compileContext the compile context.
   * @param module         the module being built.
   * @param updatedFiles   the files being updated.
   * @param deletedFiles   the files being deleted.
   * @param generatedDir   the destination directory.
   * @param monitor        the output monitor used to capture compile time progress and errors.
   * @param target         unused.
   * @param outputConsumer unused.
   * @param rebuild        true if a rebuild is being performed.
   * @throws Exception on error.
   */
  @Override
  public void invoke(
      CompileContext compileContext,
      JpsModule module,
      List<Path> updatedFiles,
      List<Path> deletedFiles,
      Path generatedDir,
      CompilerMonitor monitor,
      ModuleBuildTarget target,
      ModuleLevelBuilder.OutputConsumer outputConsumer,
      boolean rebuild)
      throws Exception {
    // A null runner means the permission code generator is not run at all.
    CodegenRunner runner = createCodegenRunnerOrWarn(
        "com.elnovio.pl.permission:permission-codegen", "Permission", "com.elnovio.pl.permissions.codegen.PermissionsCodegen", compileContext, monitor);
    if (runner != null) {
      CodegenModule codegenModule = JpsUtil.createCodegenModule(module);
      // Unlike the product model builder, this config also carries the locale and display
      // properties location.
      CodegenConfig config = CodegenUtil.createConfigWithLocale(codegenModule, generatedDir, updatedFiles, deletedFiles, rebuild, monitor, getLocale(), getDisplayPropertiesLocation());
      runner.run(config);
    }
  }

  @Override
  protected boolean canCompile(File file, String extension, JavaSourceRootDescriptor sourceRoot) {
    // Matches on the bare file name only, regardless of directory or extension.
    return PermissionCodegenConstants.FILE_SET.contains(file.getName());
  }
}
