package com.elnovio.studio.compiler.productmodel;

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

/**
 * Builder that runs the product model code generator.
 */
public class ProductModelBuilder extends StudioBuilder {
  /**
   * Construct the product model builder.
   */
  public ProductModelBuilder() {
    super("Product Model", BuilderCategory.SOURCE_GENERATOR);
  }

  /**
   * Get the file extensions to compile.
   *
   * @return the file extensions to compile.
   */
  @Override
  public List<String> getCompilableFileExtensions() {
    // Every .xml file is offered; canCompile keeps only those under the product model directory.
    return Arrays.asList("xml");
  }

  /**
   * Invoke the product model code generator for the given updated files.
   *
   * @param compileContext bean containing services useful for builders of Intellij.
   * @param module         the module to be built.
   * @param updatedFiles   the files being updated.
   * @param deletedFiles   the files being deleted.
   * @param destination    the generated sources directory.
   * @param monitor        the output monitor used to generate compile-time progress and errors.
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
      Path destination,
      CompilerMonitor monitor,
      ModuleBuildTarget target,
      ModuleLevelBuilder.OutputConsumer outputConsumer,
      boolean rebuild)
      throws Exception {
    CodegenRunner runner = createCodegenRunnerOrWarn(
        "com.elnovio.pl.productmodel:productmodel-codegen", "Product Model", "com.elnovio.pc.productmodel.codegen.ProductModelCodegen", compileContext, monitor);
    if (runner != null) {
      CodegenModule codegenModule = JpsUtil.createCodegenModule(module);
      CodegenConfig config = CodegenUtil.createConfig(codegenModule, destination, updatedFiles, deletedFiles, rebuild, monitor);
      // The runner from createCodegenRunnerOrWarn only decides whether this step happens. The
      // config is run by a newly constructed runner for the same coordinates.
      CodegenRunner codeGeneratorRunner = new CodegenRunner(
          compileContext,
          "com.elnovio.pl.productmodel:productmodel-codegen",
          "Product Model",
          "com.elnovio.pc.productmodel.codegen.ProductModelCodegen");
      codeGeneratorRunner.run(config);
    }
  }

  @Override
  protected boolean canCompile(File file, String extension, JavaSourceRootDescriptor sourceRoot) {
    // Files directly inside productmodel are rejected. For example,
    // config/resources/productmodel/X/Y.xml is accepted. A file with fewer than two parent
    // directories causes a NullPointerException here.
    File grandpa = file.getParentFile().getParentFile(); // expecting the file's grandparent directory to be "config/resources/productmodel"
    // Backslashes are normalized so the suffix check also matches Windows paths.
    String path = grandpa.getAbsolutePath().replace("\\", "/");
    return path.endsWith("/config/resources/productmodel");
  }
}
