/*
 * Warns where Gosu code refers to a type resolved from a jar whose path contains /repository/ or
 * /modules-2/files-2.1/, unless the reference's qualified name starts with a permitted prefix. For
 * each file, the visitor caches whether any class in it carries an annotation whose name ends in
 * .Generated or .Export, and generated files are never flagged. In a customer build only files
 * under modules/configuration/gsrc are checked; in other builds only files with an Export
 * annotation are checked. Each warning names the resolved type and the jar.
 */
package com.elnovio.studio.misc;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.inspection.StudioInspectionID;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import gw.gosu.ij.codeInspection.BaseGosuInspection;
import gw.gosu.ij.codeInspection.BaseGosuInspectionVisitor;
import gw.gosu.ij.psi.GosuPsiAnnotation;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiModifierListOwner;
import gw.gosu.ij.psi.GosuPsiType;
import gw.gosu.ij.psi.PsiGosuCodeReferenceElement;
import gw.gosu.ij.psi.PsiGosuFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigurationCodeSharesLibraryInspection extends BaseGosuInspection {

  /**
   * Holds permitted qualified-name prefixes, matched with startsWith, so entries keep their
   * trailing dot; the options panel edits this list in place.
   */
  public List<String> m_packages = new ArrayList<>(Arrays.asList(
          "javax.",
          "com.sun.",
          "org.xml.",
          "org.w3c.",
          "org.slf4j.",
          "com.elnovio.",
          "gw.",
          "org.junit.",
          "junit."
  ));

  @Nullable
  public JComponent createOptionsPanel() {
    return getListEditFormOptionsPanel(StudioBundle.message("inspection.CustomerCodeSharesLibrary.permitted"), m_packages);
  }

  @Nls
  @NotNull
  public String getShortName() {
    return "CustomerCodeSharesLibrary";
  }

  @Nls
  @NotNull
  public String getDisplayName() {
    final String fullDisplayName = StudioInspectionID.GosuCustomerCodeSharesLibraryInspection +
      StudioBundle.message("inspection.CustomerCodeSharesLibrary.displayName");
    return fullDisplayName;
  }

  @NotNull
  protected String buildErrorString(Object... infos) {
    final String errorString = StudioBundle.message("inspection.CustomerCodeSharesLibrary.message", infos);
    return errorString;
  }

  @NotNull
  public BaseGosuInspectionVisitor buildVisitor() {

    return new BaseGosuInspectionVisitor() {

      // These per-file flags are filled lazily by visitGosuFile, which always writes both maps
      // together for the same file.
      Map<PsiFile, Boolean> isGenerated = new HashMap<>();
      Map<PsiFile, Boolean> isExport = new HashMap<>();

      @Override
      public void visitGosuFile(PsiGosuFile file) {
        List<String> annotations = Arrays.stream(file.getClasses())
                .map(GosuPsiModifierListOwner::getModifierList)
                .filter(Objects::nonNull)
                .flatMap(cl -> Arrays.stream(cl.getAnnotations()))
                .map(GosuPsiAnnotation::getQualifiedName)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        isGenerated.put(file.getContainingFile(),
                annotations.stream().anyMatch(cl -> cl.endsWith(".Generated")));
        isExport.put(file.getContainingFile(),
                annotations.stream().anyMatch(cl -> cl.endsWith(".Export")));
      }

      public void visitReferenceElement(PsiGosuCodeReferenceElement reference) {
        if (!isGenerated.containsKey(reference.getContainingFile())) {
          // A reference may be visited before its file, so the flags are computed on demand; this
          // cast assumes the containing file is a Gosu file.
          visitGosuFile((PsiGosuFile) reference.getContainingFile());
        }
        if (isGenerated.get(reference.getContainingFile())) {
          return; //no errors for generated files
        }

        // allow these packages
        if (m_packages.stream().anyMatch(reference.getQualifiedName()::startsWith)) {
          return;
        }

        // for customer build non-gen code set - no errors for files not in config code
        if (StudioApplication.getInstance(reference.getProject()).isCustomerBuild()) {
          String canonicalPath = reference.getContainingFile().getVirtualFile().getCanonicalPath();
          if (canonicalPath == null || !canonicalPath.contains("modules/configuration/gsrc")) {
            return;
          }
        }
        // for all other build - no errors for non-Export classes
        else if (!isExport.get(reference.getContainingFile())) {
          return;
        }

        // we are primarily interested in types defined in third-party libs
        PsiElement resolved = reference.resolve();
        // Keeps only files inside a jar and cuts the path at the jar, so "/a/lib.jar!/com/X.class"
        // becomes "/a/lib.jar". Anything else yields a marker that matches neither branch below,
        // so no warning is raised.
        String path = Optional.ofNullable(resolved)
                .map(PsiElement::getContainingFile)
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getCanonicalPath)
                .filter(s -> s.contains("jar!"))
                .map(s -> s.replaceAll("jar[!].*$", "jar"))
                .orElse("NONE FOUND");

        if (path.contains("/repository/")) {
          // The name is reported from the repository folder down:
          // "/a/repository/org/x/1.0/x-1.0.jar" gives "repository/org/x/1.0/x-1.0.jar".
          String jarName = path.substring(path.lastIndexOf("/repository/") + 1);
          registerError(reference, ProblemHighlightType.WARNING, getName(resolved), jarName);
        } else if (path.contains("/modules-2/files-2.1/")) {
          // Here only the jar's file name is reported.
          String jarName = path.substring(path.lastIndexOf("/") + 1);
          registerError(reference, ProblemHighlightType.WARNING, getName(resolved), jarName);
        }
      }

      // resolved is non-null whenever this is called, because a null resolve gives the marker path
      // and no warning.
      private String getName(PsiElement resolved) {
        if (resolved instanceof GosuPsiType) {
          return ((GosuPsiType) resolved).getCanonicalText();
        } else if (resolved instanceof GosuPsiClass) {
          return ((GosuPsiClass) resolved).getQualifiedName();
        } else {
          return resolved.toString();
        }
      }
    };
  }

}
