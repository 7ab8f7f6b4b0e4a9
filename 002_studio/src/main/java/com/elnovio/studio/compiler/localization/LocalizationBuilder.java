/*
 * Runs the localization code generator for a module when LanguageType source files change, feeding
 * it the updated and deleted files, the output directory, the rebuild flag and the locale
 * settings. canCompile limits input to files named LanguageType.*, and invoke does nothing when no
 * codegen runner is returned.
 */
package com.elnovio.studio.compiler.localization;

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

public class LocalizationBuilder extends StudioBuilder {

  public LocalizationBuilder() {
    super("Localization", BuilderCategory.SOURCE_GENERATOR);
  }

  @Override
  public List<String> getCompilableFileExtensions() {
    return Arrays.asList("tti", "ttx", "tix");
  }

  @Override
  public void invoke(CompileContext compileContext, JpsModule module, List<Path> updatedFiles, List<Path> deletedFiles, Path generatedDir, CompilerMonitor monitor, ModuleBuildTarget target, ModuleLevelBuilder.OutputConsumer outputConsumer, boolean rebuild) throws Exception {
    // The runner is looked up by artifact coordinate and generator class name. A null result means
    // no generation for this module, and the method simply returns.
    CodegenRunner runner = createCodegenRunnerOrWarn("com.elnovio.pl.localization:localization-codegen", "Localization", "com.elnovio.pl.localization.codegen.LocalizationCodegen", compileContext, monitor);
    if (runner != null) {
      CodegenModule codegenModule = JpsUtil.createCodegenModule(module);
      CodegenConfig config = CodegenUtil.createConfigWithLocale(codegenModule, generatedDir, updatedFiles, deletedFiles, rebuild, monitor, getLocale(), getDisplayPropertiesLocation());
      runner.run(config);
    }
  }

  @Override
  protected boolean canCompile(File file, String extension, JavaSourceRootDescriptor sourceRoot) {
    // Only the file name prefix is checked; neither the source root nor super.canCompile is
    // consulted, so any file whose name starts with LanguageType. is accepted.
    return file.getName().startsWith("LanguageType.");
  }
}
