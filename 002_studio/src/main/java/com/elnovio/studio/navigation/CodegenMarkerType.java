/*
 * Supplies the fixed tooltip text, the click behaviour and the icon for codegen gutter markers,
 * and holds the files the provider resolved. Clicking lists those files in a popup drawn by
 * FileListCellRenderer, or shows a notification while indexes are updating. The icon is taken from
 * the first file, so the array must not be empty, which CodegenLineMarkerProvider checks before
 * constructing this.
 */
package com.elnovio.studio.navigation;

import com.intellij.codeInsight.daemon.impl.LineMarkerNavigator;
import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import gw.gosu.ij.codeInsight.daemon.GosuCodeInsightBundle;
import gw.gosu.ij.codeInsight.daemon.impl.GosuMarkerType;
import gw.gosu.ij.psi.GosuPsiClass;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

public class CodegenMarkerType extends GosuMarkerType {
  private PsiFile[] _files;

  public CodegenMarkerType(PsiFile[] files) {
    super(element -> "Navigate to declaration",
            new LineMarkerNavigator() {
              public void browse(MouseEvent e, PsiElement element) {
                Project project = element.getProject();
                if (DumbService.isDumb(project)) {
                  DumbService.getInstance(project).showDumbModeNotification("Navigation to overriding methods is not possible during index update");
                  return;
                }

                // The marker element is normally the class name identifier, whose parent is the
                // GosuPsiClass. When the marker is anchored on the class itself, this check fails
                // and nothing opens.
                PsiElement parent = element.getParent();
                if (parent instanceof GosuPsiClass) {
                  PsiElementListNavigator.openTargets(e, (NavigatablePsiElement[]) files, "aa", GosuCodeInsightBundle.message("goto.implementation.findUsages.title", new Object[]{"bb"}), new FileListCellRenderer(), null);
                }
              }
            });

    this._files = files;
  }

  public Icon getIcon() {
    // Uses the first resolved file's icon, requested with zero flags.
    return _files[0].getIcon(0);
  }
}
