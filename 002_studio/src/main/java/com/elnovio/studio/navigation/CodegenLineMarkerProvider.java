/*
 * Adds gutter markers to Gosu classes that carry a javax.annotation.Generated annotation, linking
 * each class to the files listed in that annotation's comments attribute. collectSlowLineMarkers
 * reads the comments string and splits it on semicolons. It resolves each path through the
 * filename index and, when at least one file matches, builds a CodegenMarkerType. That type
 * supplies the icon, tooltip and navigation handler for a right-aligned LineMarkerInfo anchored on
 * the class. getLineMarkerInfo returns null, so every marker comes from the slow pass.
 */
package com.elnovio.studio.navigation;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FilenameIndex;

import gw.gosu.ij.psi.GosuPsiAnnotation;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiLiteralExpression;
import gw.gosu.ij.psi.GosuPsiModifierList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Generated;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CodegenLineMarkerProvider implements LineMarkerProvider {
  @Override
  public void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result) {
    // The PSI and index reads below need read access, so this fails fast when called without it.
    ApplicationManager.getApplication().assertReadAccessAllowed();

    // The empty check guards the get(0) call, and dumb mode is skipped because FilenameIndex
    // cannot be queried while indexes are being built.
    if (elements.isEmpty() || DumbService.getInstance(elements.get(0).getProject()).isDumb()) {
      return;
    }

    for (PsiElement element : elements) {
      // Lets a cancelled highlighting pass stop between elements instead of finishing the whole
      // list.
      ProgressManager.checkCanceled();

      if (element instanceof GosuPsiClass) {
        GosuPsiClass psiClass = (GosuPsiClass) element;
        GosuPsiModifierList modifierList = psiClass.getModifierList();
        if (modifierList != null) {
          GosuPsiAnnotation annotation = modifierList.findAnnotation(Generated.class.getName());
          if (annotation != null) {
            PsiAnnotationMemberValue comments = annotation.findDeclaredAttributeValue("comments");
            if (comments instanceof GosuPsiLiteralExpression) {
              Object value = ((GosuPsiLiteralExpression) comments).getValue();
              if (value instanceof String) {
                // A comments value such as "gen/Foo.xml;Bar.xml" becomes two paths, each resolved
                // separately.
                PsiFile[] files = getFilesByName(element, ((String) value).split(";"));
                if (files != null && files.length != 0) {
                  PsiElement range = getRange(psiClass);
                  CodegenMarkerType markerType = new CodegenMarkerType(files);
                  LineMarkerInfo info = new LineMarkerInfo(range,
                          range.getTextRange(),
                          markerType.getIcon(),
                          11,
                          markerType.getTooltip(),
                          markerType.getNavigationHandler(),
                          GutterIconRenderer.Alignment.RIGHT);
                  result.add(info);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Anchors the marker on the class name identifier so it sits on the declaration line, falling
   * back to the whole class when there is no name identifier.
   */
  private PsiElement getRange(GosuPsiClass psiClass) {
    PsiElement range = psiClass.getNameIdentifier();
    if (range == null) {
      range = psiClass;
    }

    return range;
  }

  /**
   * Looks files up by base name only, then keeps those whose canonical path ends with the given
   * path. Matches are collected across all paths, so the same file can appear twice if two paths
   * resolve to it.
   */
  private PsiFile[] getFilesByName(PsiElement element, String[] filePaths) {
    List<PsiFile> files = new ArrayList<>();
    for (String filePath : filePaths) {
      String fileName = new File(filePath).getName();
      PsiFile[] filesByName = FilenameIndex.getFilesByName(element.getProject(), fileName, element.getResolveScope());
      for (PsiFile psiFile : filesByName) {
        String canonicalPath = psiFile.getVirtualFile().getCanonicalPath();
        // The suffix must start at a directory boundary: "gen/Foo.xml" matches "/p/gen/Foo.xml"
        // because the preceding character is '/', but not "/p/xgen/Foo.xml". An exact match or a
        // path starting with "/" also passes.
        if (canonicalPath != null && canonicalPath.endsWith(filePath)
                && (canonicalPath.length() == filePath.length() || filePath.startsWith("/")
                    || canonicalPath.charAt(canonicalPath.length() - filePath.length() - 1) == '/')) {
          files.add(psiFile);
        }
      }
    }

    return files.toArray(new PsiFile[files.size()]);
  }

  /**
   * Returns nothing here because all markers are produced by collectSlowLineMarkers.
   */
  @Nullable
  @Override
  public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element) {
    return null;
  }
}
