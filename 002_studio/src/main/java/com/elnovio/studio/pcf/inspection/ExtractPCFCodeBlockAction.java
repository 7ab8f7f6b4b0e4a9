/*
 * Menu action that runs the code-block removal inspection over the currently selected file. It
 * does nothing when no file is selected or when the extension is not pcf. The inspection reports
 * into a fresh problems holder made for that PSI file.
 */
package com.elnovio.studio.pcf.inspection;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class ExtractPCFCodeBlockAction extends AnAction {

  @Override
  public void actionPerformed(AnActionEvent e) {
    VirtualFile file = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (file == null) {
      return;
    }
    String ext = file.getExtension();
    // This comparison is case-sensitive, unlike the base inspection's check, so a file ending in
    // .PCF is skipped here.
    if (!"pcf".equals(ext)) {
      return;
    }

    PsiFile xmlFile = PsiManager.getInstance(e.getProject()).findFile(file);

    InspectionManager inspectionManager = InspectionManager.getInstance(e.getProject());
    ProblemsHolder holder = new ProblemsHolder(inspectionManager, xmlFile, true);
    RemoveCodeBlockInspection insp = new RemoveCodeBlockInspection();

    // The two trailing arguments are passed as null, and the result of checkFile is discarded.
    insp.checkFile(xmlFile, inspectionManager, holder, null, null);
  }
}
