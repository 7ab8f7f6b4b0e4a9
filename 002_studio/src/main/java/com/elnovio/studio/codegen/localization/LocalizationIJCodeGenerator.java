/*
 * Plugs the localization generator into the IDE. A change to a LanguageType type file triggers it,
 * and generate passes the changed and deleted paths to the inherited runner. Unlike a plain
 * config, the one it builds also carries the current locale and a display properties location
 * taken from the project in the context. The runner then loads the class returned by
 * getCodegenClassName.
 */
package com.elnovio.studio.codegen.localization;

import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.codegen.AbstractIJCodeGenerator;
import com.elnovio.studio.codegen.CodegenContext;
import com.elnovio.studio.codegen.CodegenMonitor;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.icons.StudioIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.List;

import javax.swing.ImageIcon;

public class LocalizationIJCodeGenerator extends AbstractIJCodeGenerator {

  @Override
  public String getId() {
    return LocalizationCodegenConstants.ID;
  }

  @Override
  public String getName() {
    return StudioBundle.message("codegen.localization");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.LOCALIZATION_CODEGEN;
  }

  @Override
  public boolean canProcessFile(Module module, VirtualFile path) {
    // A file qualifies only when its base name is exactly LanguageType and its extension is tti,
    // ttx or tix. For example, LanguageType.tix passes while LanguageType.xml and languagetype.tti
    // do not. Comparing with the constant first returns false instead of throwing when the
    // extension is null.
    String ext = path.getExtension();
    return path.getNameWithoutExtension().equals("LanguageType") && ("tti".equals(ext) || "ttx".equals(ext) || "tix".equals(ext));
  }

  @Override
  public void generate(Module module, List<Path> updates, List<Path> deletes, boolean rebuild, CodegenContext ctx) throws Exception {
    CodegenModule codegenModule = CodegenUtil.createCodegenModule(module);
    CodegenMonitor monitor = CodegenProjectComponent.getInstance(module.getProject()).getMonitor();

    // The locale and display properties location are read on every run, so a change to either
    // takes effect at the next generation.
    CodegenConfig config = CodegenUtil.createConfigWithLocale(codegenModule, CodegenUtil.getOutputPath(module), updates, deletes, rebuild, monitor,
                                                              CodegenUtil.getLocale(), CodegenUtil.getDisplayPropertiesLocation(ctx.project));
    runner.run(config);
  }

  @Override
  protected String getCodegenClassName() {
    return LocalizationCodegenConstants.CODEGEN_CLASS;
  }
}
