/*
 * Warns where a public API class refers to a Gosu class outside the permitted packages or inside a
 * forbidden one. This covers the signature of a public or protected method and the type of a field
 * that has a property getter. The visitor caches a per-file flag for .Generated annotations and
 * skips generated files unless m_include_generated is set. Each reference's PSI ancestors are
 * walked to skip bodies and imports, find the owning method and tell a parameter from a return
 * type, which selects one of four messages.
 */
package com.elnovio.studio.misc;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.inspection.StudioInspectionID;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ui.SingleCheckboxOptionsPanel;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import gw.gosu.ij.codeInspection.BaseGosuInspection;
import gw.gosu.ij.codeInspection.BaseGosuInspectionVisitor;
import gw.gosu.ij.psi.GosuPsiAnnotation;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiCodeBlock;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiImportStatement;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiModifierList;
import gw.gosu.ij.psi.GosuPsiModifierListOwner;
import gw.gosu.ij.psi.GosuPsiParameter;
import gw.gosu.ij.psi.GosuPsiParameterList;
import gw.gosu.ij.psi.PsiGosuCodeReferenceElement;
import gw.gosu.ij.psi.PsiGosuFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GosuMethodUsesLibraryTypeInspection extends BaseGosuInspection {

  /**
   * Holds permitted prefixes, matched with startsWith against the reference's qualified name; a
   * matching entry in m_disallowed overrides an entry here.
   */
  public List<String> m_packages = new ArrayList<>(Arrays.asList(
    "java.",
    "javax.",
    "sun.",
    "org.xml.",
    "org.w3c.",
    "gw.",
    "entity.",
    "typekey.",
    "pcf.",
    "pcftest.",
    "jsonschema.",
    "wsi.local.",
    "junit."
  ));

  /**
   * Holds forbidden prefixes; a match both rejects the type and selects the internal wording of
   * the message.
   */
  public List<String> m_disallowed = new ArrayList<>(Arrays.asList(
    "gw.internal.",
    "com.elnovio."
  ));

  /**
   * A class counts as public API only if its qualified name starts with one of these and with none
   * in m_not_api.
   */
  public List<String> m_api = new ArrayList<>(Arrays.asList(
          "gw.",
          "entity.",
          "typekey.",
          "pcf.",
          "perm.",
          "i18n.",
          "datatype."
  ));

  public List<String> m_not_api = new ArrayList<>(Arrays.asList(
          "gw.internal.",
          "gw.test."
  ));

  /**
   * A file whose path contains any of these fragments is never treated as API.
   */
  public List<String> m_not_source_dir = new ArrayList<>(Collections.singletonList("/gtest/"));

  /**
   * The checkbox below binds to this field by its name, so renaming the field breaks the option.
   */
  public boolean m_include_generated = true;

  @Nullable
  public JComponent createOptionsPanel() {
    JPanel jPanel = new JPanel();
    jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
    centerAndAdd(jPanel, new SingleCheckboxOptionsPanel(StudioBundle.message("inspection.MethodUsesLibraryType.includeGenerated"), this, "m_include_generated" ));
    // permitted and forbidden package lists
    centerAndAdd(jPanel, getListEditFormOptionsPanel(StudioBundle.message("inspection.MethodUsesLibraryType.permitted"), m_packages));
    centerAndAdd(jPanel, getListEditFormOptionsPanel(StudioBundle.message("inspection.MethodUsesLibraryType.forbidden"), m_disallowed));
    return jPanel;
  }

  /**
   * Centres each option panel horizontally within the vertical box layout.
   */
  private void centerAndAdd(JPanel container, JPanel component) {
    component.setAlignmentX(Component.CENTER_ALIGNMENT);
    container.add(component);
  }

  @Nls
  @NotNull
  public String getShortName() {
    return "GosuMethodUsesLibraryType";
  }

  @Nls
  @NotNull
  public String getDisplayName() {
    final String fullDisplayName = StudioInspectionID.GosuMethodUsesLibraryTypeInspection +
      StudioBundle.message("inspection.GosuMethodUsesLibraryType.name");
    return fullDisplayName;
  }

  @NotNull
  protected String buildErrorString(Object... infos) {
    // infos are the method, whether the type is a return type, and the type's qualified name,
    // matching the registerError call in the visitor.
    final String errorMessage = getErrorMessage((GosuPsiMethod) infos[0], (Boolean) infos[1], (String) infos[2]);
    return errorMessage;
  }

  private String getErrorMessage(GosuPsiMethod method, boolean isReturnType, String typeName) {
    String methodName = method.getName();
    // A forbidden prefix also decides the wording: "gw.internal.Foo" gets the internal message and
    // "org.acme.Bar" the library one.
    boolean isInternal = m_disallowed.stream().anyMatch(typeName::startsWith);
    if (isInternal) {
      if (isReturnType)
        return StudioBundle.message("inspection.MethodUsesLibraryType.return.internal", methodName, typeName);
      else
        return StudioBundle.message("inspection.MethodUsesLibraryType.param.internal", methodName, typeName);
    } else {
      if (isReturnType)
        return StudioBundle.message("inspection.MethodUsesLibraryType.return.library", methodName, typeName);
      else
        return StudioBundle.message("inspection.MethodUsesLibraryType.param.library", methodName, typeName);
    }
  }

  @NotNull
  public BaseGosuInspectionVisitor buildVisitor() {
    return new BaseGosuInspectionVisitor() {
      Map<PsiFile, Boolean> isGenerated = new HashMap<>();

      @Override
      public void visitGosuFile(PsiGosuFile file) {
        isGenerated.put(file.getContainingFile(),
          Arrays.stream(file.getClasses())
            .map(GosuPsiModifierListOwner::getModifierList)
            .filter(Objects::nonNull)
            .flatMap(cl -> Arrays.stream(cl.getAnnotations()))
            .map(GosuPsiAnnotation::getQualifiedName)
            .filter(Objects::nonNull)
            .anyMatch(cl -> cl.endsWith(".Generated")));
      }

      public void visitReferenceElement(PsiGosuCodeReferenceElement element) {
        if (!isGenerated.containsKey(element.getContainingFile())) {
          visitGosuFile((PsiGosuFile) element.getContainingFile());
        }
        // isGenerated has an entry for the file here, filled just above if it was missing.
        if (!m_include_generated && isGenerated.get(element.getContainingFile())) {
          return; // no errors for generated files if m_include_generated == false
        }

        // only references in signatures count, not those in method bodies or imports
        if (isInsideCodeBlock(element) || isImportStatement(element)) {
          return;
        }

        GosuPsiMethod parentMethod = null;
        // A reference in a field's type is checked against the field's property getter, so it is
        // reported as that getter's return type.
        GosuPsiField parentField = getParentField(element);
        // TODO: can there be a field without getter? if yes - should the parentMethod be a setter
        if (parentField != null && parentField.getProperty() != null) {
          parentMethod = parentField.getProperty().getGetterMethod();
        }
        if (parentMethod == null) {
          parentMethod = getParentMethodSignature(element);
        }

        // Only references that resolve to Gosu classes inside a method signature or a field are
        // checked.
        if (parentMethod == null || !(element.resolve() instanceof GosuPsiClass)) {
          return;
        }

        // The reference is skipped unless the class is in the API set and both the method and its
        // containing class are public or protected.
        if (isNotPartOfPublicAPI(parentMethod) || isPrivate(parentMethod.getModifierList()) || parentMethod.getContainingClass() != null &&
                isPrivate(parentMethod.getContainingClass().getModifierList())) {
          return;
        }

        String qName = element.getQualifiedName();
        // Unqualified names are never flagged. "org.apache.Foo" is rejected as unpermitted, and
        // "gw.internal.Foo" is rejected as forbidden despite the permitted "gw."; "gw.api.Foo"
        // passes.
        boolean rej = qName.contains(".") && (
                m_packages.stream().noneMatch(qName::startsWith) || m_disallowed.stream().anyMatch(qName::startsWith));
        if (rej) {
          // The second info is true for return types: any reference not under a parameter or
          // parameter list is reported as a return type.
          registerError(element,
                  ProblemHighlightType.WARNING,
                  parentMethod,
                  !isParameter(element),
                  qName);
        }
      }

      private GosuPsiField getParentField(PsiElement element) {
        // Starts at the element itself and climbs to the file root; it returns null when no field
        // encloses the element.
        while (element != null) {
          if (element instanceof GosuPsiField) return (GosuPsiField) element;
          element = element.getParent();
        }
        return null;
      }

      @Nullable
      private GosuPsiMethod getParentMethodSignature(@Nullable PsiElement element) {
        while (element != null) {
          if (element instanceof GosuPsiMethod) return (GosuPsiMethod) element;
          element = element.getParent();
        }
        return null;
      }

      private boolean isImportStatement(PsiElement element) {
        while (element != null) {
          if (element instanceof GosuPsiImportStatement)
            return true;
          element = element.getParent();
        }
        return false;
      }

      // A method with no containing class or an unnamed class, or one in a file matching
      // m_not_source_dir, is excluded from the check.
      private boolean isNotPartOfPublicAPI(GosuPsiMethod method) {
        String className = Optional.ofNullable(method.getContainingClass())
                .map(GosuPsiClass::getQualifiedName)
                .orElse(null);
        if (className == null) return true;

        String classFilePath = method.getContainingFile().getVirtualFile().getPath();
        if (m_not_source_dir.stream().anyMatch(classFilePath::contains)) return true;

        return m_api.stream().noneMatch(className::startsWith)
                || m_not_api.stream().anyMatch(className::startsWith);
      }

      // A missing modifier list counts as private, and so does any visibility other than public or
      // protected.
      private boolean isPrivate(@Nullable GosuPsiModifierList modifierList) {
        return modifierList == null
                || !modifierList.hasModifierProperty("public") && !modifierList.hasModifierProperty("protected");
      }

      // Any enclosing code block, such as a method body, excludes the reference.
      private boolean isInsideCodeBlock(@Nullable PsiElement element) {
        while (element != null) {
          if (element instanceof GosuPsiCodeBlock) {
            return true;
          }
          element = element.getParent();
        }
        return false;
      }

      private boolean isParameter(@Nullable PsiElement reference) {
        while (reference != null) {
          if (reference instanceof GosuPsiParameter || reference instanceof GosuPsiParameterList) return true;
          reference = reference.getParent();
        }
        return false;
      }
    };
  }

}
