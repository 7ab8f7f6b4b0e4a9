/*
 * Connects the product model code generator to the IDE. A module qualifies only if its first
 * content root contains config/resources/productmodel. Files qualify when ProductModelUtil
 * recognizes them. generate builds a plain config, without a locale, for the module's output path
 * and monitor and passes it to the inherited runner. The generator opts out of extensions and
 * reports the app code "pc".
 */
package com.elnovio.studio.codegen.productmodel;

import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.codegen.AbstractIJCodeGenerator;
import com.elnovio.studio.codegen.CodegenContext;
import com.elnovio.studio.codegen.CodegenMonitor;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.productmodel.ProductModelUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.ImageIcon;

public class ProductModelIJCodeGenerator extends AbstractIJCodeGenerator {

  @Override
  public String getId() {
    return ProductModelCodegenConstants.ID;
  }

  @Override
  public String getName() {
    return StudioBundle.message("codegen.productmodel");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PRODUCTMODEL_CODEGEN;
  }

  @Override
  protected String getCodegenClassName() {
    return ProductModelCodegenConstants.CODEGEN_CLASS;
  }

  @Override
  public boolean canProcessModule(Module module) {
    ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
    VirtualFile[] roots = rootManager.getContentRoots();
    // With no content roots there is nowhere to look, and reading roots[0] would throw
    // ArrayIndexOutOfBoundsException.
    if (roots.length == 0) {
      return false;
    }

    // Only the first content root is checked, so a productmodel directory under any later root
    // leaves the module unprocessed.
    Path root = CodegenUtil.toPath(roots[0]);
    Path path = root.resolve(ProductModelCodegenConstants.PRODUCT_MODEL_DIR);
    return Files.exists(path);
  }

  @Override
  public boolean canProcessFile(Module module, VirtualFile file) {
    return ProductModelUtil.isProductModelFile(file);
  }

  @Override
  public void generate(Module module, List<Path> updates, List<Path> deletes, boolean rebuild, CodegenContext ctx) throws Exception {
    CodegenModule codegenModule = CodegenUtil.createCodegenModule(module);
    Path outputPath = CodegenUtil.getOutputPath(module);
    CodegenMonitor monitor = CodegenProjectComponent.getInstance(module.getProject()).getMonitor();
    // The update and delete lists and the rebuild flag are forwarded untouched; no locale or
    // display properties are added here.
    runner.run(CodegenUtil.createConfig(codegenModule, outputPath, updates, deletes, rebuild, monitor));
  }

  @Override
  public boolean supportsExtensions() {
    return false;
  }

  @Override
  public String getAppCode() {
    return "pc";
  }
}
