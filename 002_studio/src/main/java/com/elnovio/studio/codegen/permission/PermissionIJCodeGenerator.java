/*
 * Connects the permission code generator to the IDE code generation framework. It reports an id, a
 * localized name and an icon. For each changed file it decides whether the file concerns
 * permissions by normalizing the name and looking it up in PermissionCodegenConstants.FILE_SET. On
 * generate it builds a locale-aware config for the module and passes it to the inherited runner,
 * which runs the class named by getCodegenClassName.
 */
package com.elnovio.studio.codegen.permission;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

public class PermissionIJCodeGenerator extends AbstractIJCodeGenerator {

  @Override
  public String getId() {
    return PermissionCodegenConstants.ID;
  }

  @Override
  public String getName() {
    return StudioBundle.message("codegen.permission");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PERMISSION_CODEGEN;
  }

  /**
   * Matches only names with exactly three non-empty dot-separated parts; "a.b.c.d" or ".x.y" don't
   * match and are looked up unchanged.
   */
  Pattern withExtension = Pattern.compile("([^.]+)[.]([^.]+)[.]([^.]+)");

  @Override
  public boolean canProcessFile(Module module, VirtualFile path) {
    String name = path.getName();

    // Drop the middle part of a three-part name, e.g. "a.b.xml" -> "a.xml"
    Matcher matcher = withExtension.matcher(name);
    if(matcher.matches()) {
      name = matcher.group(1) + "." + matcher.group(3);
    }

    // So "security-config.local.xml" counts as "security-config.xml", while
    // "security-config.xml.bak" becomes "security-config.bak" and is rejected.
    return PermissionCodegenConstants.FILE_SET.contains(name);
  }

  @Override
  public void generate(Module module, List<Path> updates, List<Path> deletes, boolean rebuild, CodegenContext ctx) throws Exception {
    CodegenModule codegenModule = CodegenUtil.createCodegenModule(module);
    CodegenMonitor monitor = CodegenProjectComponent.getInstance(module.getProject()).getMonitor();
    // Unlike the product model generator, this config also carries the current locale and the
    // project's display properties location.
    CodegenConfig config = CodegenUtil.createConfigWithLocale(codegenModule, CodegenUtil.getOutputPath(module), updates, deletes, rebuild, monitor, CodegenUtil.getLocale(), CodegenUtil.getDisplayPropertiesLocation(ctx.project));
    runner.run(config);
  }

  @Override
  protected String getCodegenClassName() {
    return PermissionCodegenConstants.CODEGEN_CLASS;
  }

}
