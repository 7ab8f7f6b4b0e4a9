/*
 * Chooses the packages imported implicitly into Gosu code. Files named for PCF get pcf plus the
 * locale package, and .wf or .en files get the locale package only. For any other file, the
 * decision uses the top-level host file of injected code: a PCF host gives both packages, and a
 * host under a workflow directory gives the locale package. Everything else gets an empty array.
 */
package com.elnovio.studio.pcf;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import gw.gosu.ij.psi.ImplicitsProvider;
import gw.gosu.ij.psi.PsiGosuFile;

import org.jetbrains.annotations.NotNull;

public class GWInjectedImplicitImportsProvider implements ImplicitsProvider {

  /**
   * Concatenates to the package name "gw.api.locale".
   */
  public static final String GW_API_LOCALE = "gw" + '.' + "api" + '.' + "locale";

  @NotNull
  @Override
  public String[] getImplicitPackages(PsiGosuFile file) {
    // Checks for "pcf" without a dot, so any name ending in those letters matches.
    if(file.getName().endsWith("pcf")){
      return new String[]{"pcf", GW_API_LOCALE};
    } else if (file.getName().endsWith(".wf") || file.getName().endsWith(".en")) {
      return new String[]{GW_API_LOCALE};
    } else {
      // For injected Gosu fragments, the top-level file is the host document, whose type decides
      // the imports.
      PsiFile topLevelFile = InjectedLanguageManager.getInstance(file.getProject()).getTopLevelFile(file);
      if (topLevelFile != null) {
        VirtualFile virtualFile = topLevelFile.getOriginalFile().getVirtualFile();
        if (virtualFile != null) {
          if (PCFFileType.INSTANCE.equals(virtualFile.getFileType())) {
            return new String[]{"pcf", GW_API_LOCALE};
          } else {
            // Matches only a path that contains a "/workflow/" directory segment.
            if (virtualFile.getPath().contains("/workflow/")) {
              return new String[]{GW_API_LOCALE};
            }
          }
        }
      }
    }
    return new String[0];

  }
}
