/*
 * Adds a compile-time validator that runs the inspections in `INSPECTIONS` over display bundle
 * properties files. It accepts every compile scope. `getFilesToProcess` gathers the scope's
 * properties files and keeps those whose names `GosuI18nUtil` recognises as display bundles and
 * that `CompilerExcludes` does not exclude.
 */
package com.elnovio.studio.l10n.analysis;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.l10n.GosuI18nUtil;
import com.intellij.lang.properties.PropertiesFileType;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.util.InspectionValidator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.compiler.CompilerExcludes;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class L10NPropertiesFilesValidator extends InspectionValidator {

  /**
   * Inspection classes the validator runs; the supplier passed to the superclass returns this same
   * array each time.
   */
  private static final Class[] INSPECTIONS = new Class[] {
      NonexistentNestedDisplayKeyInspection.class
  };

  protected L10NPropertiesFilesValidator() {
    super(StudioBundle.message("inspection.i18n.propertiesFilesValidator.description"),
          StudioBundle.message("inspection.i18n.propertiesFilesValidator.indicatorText"),
          () -> INSPECTIONS);
  }

  @Override
  public boolean isAvailableOnScope(@NotNull CompileScope scope) {
    // No scope is rejected; filtering happens per file in `getFilesToProcess`.
    return true;
  }

  @Override
  public Collection<VirtualFile> getFilesToProcess(Project project, CompileContext context) {
    // Passing false means properties files are gathered without limiting them to source roots.
    // Each one is then converted to a `java.io.File` to test it against the compiler excludes.
    return Arrays.stream(context.getCompileScope().getFiles(PropertiesFileType.INSTANCE, false))
      .filter(f -> GosuI18nUtil.isDisplayBundle(f.getName()) && !CompilerExcludes.isExcluded(VfsUtilCore.virtualToIoFile(f)))
      .collect(Collectors.toList());
  }

}
