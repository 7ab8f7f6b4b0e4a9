/*
 * Offers a quick fix for a Gosu string literal naming a display key that does not exist. It builds
 * the create dialog with the literal's text as the suggested key and its last dotted segment as
 * the suggested value. If a key is created, it rewrites the literal to the chosen name, either
 * through the XML attribute hosting the injected Gosu or by replacing the Gosu expression.
 * setSilent must be called before applyFix to take effect.
 */
package com.elnovio.studio.l10n;

import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;

import gw.gosu.ij.psi.GosuPsiElementFactory;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiLiteralExpression;

import org.jetbrains.annotations.NotNull;

public class CreateNonExistingDisplayKeyQuickFix implements LocalQuickFix {
  /**
   * When true the dialog is built hidden and its OK action is run once without user input.
   */
  private boolean _silent;
  private GosuPsiLiteralExpression _literal;

  public CreateNonExistingDisplayKeyQuickFix(GosuPsiLiteralExpression literal) {
    _literal = literal;
  }

  @NotNull
  @Override
  public String getName() {
    return DisplayKeyBundle.message("DisplayKeyDialog.Create_Display_Key");
  }


  @NotNull
  @Override
  public String getFamilyName() {
    return "Display Key";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // Falls back from the literal's own module to the app test module, then the app module; with
    // none the fix does nothing.
    Module module = ModuleUtil.findModuleForPsiElement(_literal);
    if (module == null) {
      module = StudioApplication.getInstance(project).getAppTestModule();
    }
    if (module == null) {
      module = StudioApplication.getInstance(project).getAppModule();
    }
    if (module == null) {
      return;
    }

    String text = GosuI18nUtil.getText(_literal);
    if (text == null) {
      return;
    }
    String key = GosuI18nUtil.getEnclosedStringValue(text);
    String value = guessValue(key);
    // The new literal keeps the old quote style: text starting with a double quote gets double
    // quotes, anything else single quotes.
    char quote = text.startsWith("\"") ? '"' : '\'';

    String displayKeyName = null;
    // Built visible when not silent; being modal, the constructor then returns only after the user
    // closes it, so createdKey below reflects the user's choice.
    final DisplayKeyDialog dlg = new DisplayKeyDialog(module, key, value, null, false, DisplayKeyBundle.message("DisplayKeyDialog.Create_Display_Key"),
      DisplayKeyDialog.FocusOn.KEY_NAME, !_silent);
    if (_silent) {
      dlg.performOK();
    }
    // getDisplayKeyName holds whatever was typed even after a rejected OK, so the name is used
    // only when a key was actually written.
    if (dlg.createdKey()) {
      displayKeyName = dlg.getDisplayKeyName();
    }
    if (displayKeyName != null) {
      String replaceText = quote + displayKeyName + quote;

        PsiFile topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(_literal.getContainingFile());
        // For Gosu injected into an XML file, the host attribute value is edited instead, with
        // every occurrence of the literal's text replaced by the escaped new literal.
        if (topLevelFile instanceof XmlFile) {
          final PsiLanguageInjectionHost injectionHost = InjectedLanguageManager.getInstance(project).getInjectionHost(_literal.getContainingFile());
          if (injectionHost instanceof XmlAttributeValue) {
            final XmlAttribute attribute = (XmlAttribute) injectionHost.getParent();
            attribute.setValue(attribute.getValue().replace(_literal.getText(), PCFPsiUtil.escapeXml(replaceText)));
          }
        } else {
          final GosuPsiElementFactory factory = GosuPsiFacade.SERVICE.getElementFactory(project);
          final PsiElement replacement = factory.createExpressionFromText(replaceText, _literal);
          _literal.replace(replacement);
        }
      }
    }

  public void setSilent(boolean silent) {
    _silent = silent;
  }

  /**
   * Example: "a.b.Title" gives "Title"; a key without dots is returned unchanged.
   */
  private String guessValue(String key) {
    int lastDot = key.lastIndexOf('.');
    if (lastDot == -1) {
      return key;
    }
    return key.substring(lastDot + 1, key.length());
  }
}
