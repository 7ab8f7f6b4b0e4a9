/*
 * Decides which modules and files should trigger metadata code generation in the IDE, and runs it.
 * A module qualifies when its first content root holds one of three config directories. A file
 * qualifies by its metadata extension, or when it is a .gs or .java class that some entity
 * implements according to MetadataFileIndex. generate builds a MetadataCodegenIndex and a config
 * through MetadataCodegenUtil and hands them to the inherited runner.
 */
package com.elnovio.studio.codegen.metadata;

import com.google.common.collect.Sets;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.codegen.AbstractIJCodeGenerator;
import com.elnovio.studio.codegen.CodegenContext;
import com.elnovio.studio.codegen.CodegenMonitor;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.metadata.index.MetadataFileIndex;
import com.elnovio.studio.util.IndexUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import gw.gosu.ij.psi.GosuPsiClassOwner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * IJ code generator for metadata
 */
public class MetadataIJCodeGenerator extends AbstractIJCodeGenerator {
  private static final String METADATA_DIR = "config/metadata";
  private static final String EXTENSIONS_DIR = "config/extensions";
  private static final String DATATYPES_DIR = "config/datatypes";
  /**
   * Compared against VirtualFile.getExtension, so entries carry no leading dot and must match
   * exactly.
   */
  public static final Set<String> EXTENSIONS = Sets.newHashSet("eti", "etx", "eix", "tti", "ttx", "tix", "dti");
  /**
   * Source-file extensions that may hold an interface implemented by entities.
   */
  private static final Set<java.lang.String> INTERFACE_EXTENSIONS = Sets.newHashSet("gs", "java");

  public static final String OPEN_JAR_GROUP_PATTERN = "com\\.guidewire\\..+|org\\.gosu\\-lang\\.gosu/?";

  @Override
  public String getId() {
    return MetadataCodegenUtil.ID;
  }

  @Override
  public String getName() {
    return StudioBundle.message("codegen.metadata");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.METADATA_CODEGEN;
  }

  @Override
  protected String getCodegenClassName() {
    return MetadataCodegenUtil.CODEGEN_CLASS;
  }

  @Override
  public boolean canProcessModule(Module module) {
    ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
    VirtualFile[] roots = rootManager.getContentRoots();
    // A module with no content roots is rejected; when there are several, only the first is
    // checked.
    if (roots.length == 0) {
      return false;
    }

    Path root = CodegenUtil.toPath(roots[0]);
    return canProcessPath(root);
  }

  public static boolean canProcessPath(Path root) {
    // Any one of the three directories under the root is enough.
    return exists(root, METADATA_DIR) || exists(root, EXTENSIONS_DIR) || exists(root, DATATYPES_DIR);
  }

  private static boolean exists(Path path, String filename) {
    Path file = path.resolve(filename);
    return file != null && Files.exists(file);
  }

  @Override
  public boolean canProcessFile(Module module, VirtualFile file) {
    // return true if the file has an extension that we support or if it is a .gs/.java file that entities implement
    return EXTENSIONS.contains(file.getExtension()) || isEntityInterface(module, file);
  }

  private boolean isEntityInterface(Module module, VirtualFile file) {
    // Files whose canonical path has a /generated/ segment, and files without a listed source
    // extension, are never treated as entity interfaces.
    if (!INTERFACE_EXTENSIONS.contains(file.getExtension()) || file.getCanonicalPath().contains("/generated/")) {
      return false;
    }

    // While indexes are unavailable, every remaining .gs or .java file is accepted instead of
    // being checked.
    if (DumbService.isDumb(module.getProject())) {
      return true;
    }

    final String className = getClassNameFromFile(module, file);

    // A null class name, from an invalid file or a non-class-owner file, also counts as an
    // interface; otherwise at least one implementor must exist in module-with-dependencies scope.
    return className == null || IndexUtil.runReadActionInSmartMode(module.getProject(),
            () -> !MetadataFileIndex.getInterfaceImplementors(module.getModuleWithDependenciesScope(), className).isEmpty());

  }

  private String getClassNameFromFile(Module module, VirtualFile file) {
    if (!file.isValid()) {
      return null;
    }

    PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(file);

    // The class name joins the package with the file's base name, e.g. package a.b and Foo.gs give
    // a.b.Foo.
    return psiFile instanceof GosuPsiClassOwner
            ? ((GosuPsiClassOwner) psiFile).getPackageName() + "." + file.getNameWithoutExtension()
            : null;
  }

  @Override
  public void generate(Module module, List<Path> updates, List<Path> deletes, boolean rebuild, CodegenContext ctx) throws Exception {
    CodegenModule cgModule = CodegenUtil.createCodegenModule(module);
    Path outputDir = CodegenUtil.getOutputPath(module);
    CodegenMonitor monitor = CodegenProjectComponent.getInstance(module.getProject()).getMonitor();
    // A new index is created for each run, and no class path is supplied; locale and
    // display-properties location come from CodegenUtil and the project.
    CodegenConfig config = MetadataCodegenUtil.createMetadataConfig(
            new MetadataCodegenIndex(module),
            cgModule,
            updates,
            deletes,
            rebuild,
            outputDir,
            null,
            monitor,
            CodegenUtil.getLocale(),
            CodegenUtil.getDisplayPropertiesLocation(ctx.project));
    // Runs the generator named by getCodegenClassName with this config, using the runner from
    // AbstractIJCodeGenerator.
    runner.run(config);
  }
}
