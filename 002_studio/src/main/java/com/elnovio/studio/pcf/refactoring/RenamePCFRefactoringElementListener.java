/*
 * Listens for a PCF file being renamed or moved, then renames the other mode files that share its
 * old id to the new id. The old id and module are captured in the constructor, before the rename,
 * because the index lookup needs them. Files renamed as a side effect carry the SECONDARY_RENAME
 * flag, so their own listener events do not start another bulk rename.
 */
package com.elnovio.studio.pcf.refactoring;

import com.elnovio.studio.pcf.PCFFileIndex;
import com.elnovio.studio.pcf.PCFUtil;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.refactoring.listeners.RefactoringElementAdapter;
import com.intellij.refactoring.rename.RenameProcessor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RenamePCFRefactoringElementListener extends RefactoringElementAdapter
{
  /**
   * renameOtherModes sets this to TRUE on a file just before renaming it, and
   * elementRenamedOrMoved checks it and then resets it to FALSE.
   */
  public static final Key<Boolean> SECONDARY_RENAME = Key.create("secondaryRename");
  private final String oldId;
  private Module _moduleForPsiElement;

  public RenamePCFRefactoringElementListener(PsiElement oldElement)
  {
    oldId = PCFUtil.getId((PsiFile) oldElement);
    _moduleForPsiElement = ModuleUtilCore.findModuleForPsiElement(oldElement);
  }

  @Override
  protected void elementRenamedOrMoved(@NotNull PsiElement newElement)
  {
    PsiFile psiFile = (PsiFile) newElement;
    String newId = PCFUtil.getId(psiFile);
    PCFUtil.getMode(psiFile);

    //  Check for settings
    if (StudioSettings.getInstance().isPCFBulkRename() &&
        !Boolean.TRUE.equals(psiFile.getUserData(SECONDARY_RENAME)))
    {
      renameOtherModes(newId, newElement.getProject());
    }

    psiFile.putUserData(SECONDARY_RENAME, Boolean.FALSE);
  }

  private void renameOtherModes(String baseNewPsiClassName, Project project)
  {
    PCFFileIndex instance = PCFFileIndex.getInstance();
    // Finds the files indexed under the old id within the original module and takes the top-level
    // tags under their root tags.
    List<XmlTag> topLevelTags = PCFFileIndex.getTopLevelTags(PCFFileIndex.getRootTags(instance.getVirtualFiles(oldId, _moduleForPsiElement), project));
    for (XmlTag pcfNode : topLevelTags)
    {
      String mode = pcfNode.getAttributeValue("mode");
      PsiFile containingFile = pcfNode.getContainingFile();
      // A tag without a mode attribute is skipped, since no target file name can be built for it.
      if (mode != null && containingFile != null)
      {
        containingFile.putUserData(SECONDARY_RENAME, Boolean.TRUE);

        if (mode.contains("|")) {
          // Only the part before the first bar goes into the file name, so a mode of "edit|x" with
          // the new id "Bar" gives "Bar.edit.pcf".
          mode = mode.split("\\|")[0];
        }

        // Comment search is off and text occurrence search is on, and turning off the usage
        // preview lets each rename run without a dialog.
        RenameProcessor processor = new RenameProcessor(project,
            containingFile,
            baseNewPsiClassName + '.' + mode + ".pcf",
            false,
            true);

        processor.setPreviewUsages(false);
        processor.run();
      }
    }
  }

  @Override
  public void undoElementMovedOrRenamed(@NotNull PsiElement newElement, @NotNull String oldQualifiedName)
  {
    // TODO: Handle potential messed up refactoring
  }
}
