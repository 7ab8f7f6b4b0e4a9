package com.elnovio.studio.codegen;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * This interface represents the contract of an idea-level code generator.
 */
public interface IJCodeGenerator{
  /**
   * @return The id of the generator.
   */
  String getId();

  String getName();

  /**
   * @return The icon of the generator.
   */
  ImageIcon getIcon();

  /**
   * Asks the generator to initialize itself.
   *
   * @param project The owner of the generator.
   */
  void init(Project project);

  /**
   * @param module The module in which to search for a file to process.
   * @return true if this generator can process the given module with files that have changed.
   */
  boolean canProcessModule(Module module);

  /**
   * @param module The module in which the updated file is.
   * @param file The file with changes.
   * @return true if this generator can process the given file.
   */
  boolean canProcessFile(Module module, VirtualFile file);

  /**
   *
   * @param module - The module in which the updated file is.
   * @param changedFiles - A list of changed files in the module.
   * @param deletedFiles - A list of deleted files in the module.
   * @param rebuild - Flags set to true when the user asks for a rebuild of the entire module.
   */
  void generate(Module module, List<Path> changedFiles, List<Path> deletedFiles, boolean rebuild, CodegenContext context) throws Exception;

  boolean supportsExtensions();

  boolean isIncremental();

  /**
   * @return The app code of the generator.
   */
  String getAppCode();

  /**
   * @return The CodegenRunner to use in order to run this generator.
   */
  CodegenRunner getRunner();

}
