/*
 * Adds an editor intention that replaces a Gosu string literal with a
 * `gw.api.locale.DisplayKey.get` call. `isAvailable` offers it only inside a string literal that
 * `GosuI18nUtil` does not flag as having to be a property key. `invoke` guesses a key from the
 * literal's text and lets the user confirm or create it in `DisplayKeyDialog`. If a key was
 * created, it swaps the literal for the call inside a write action and shortens the class
 * reference.
 */
package com.elnovio.studio.l10n.actions;

import com.elnovio.studio.l10n.DisplayKeyBundle;
import com.elnovio.studio.l10n.DisplayKeyDialog;
import com.elnovio.studio.l10n.GosuI18nUtil;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import gw.gosu.ij.psi.GosuPsiElementFactory;
import gw.gosu.ij.psi.GosuPsiExpression;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.codeStyle.GosuCodeStyleManager;
import gw.gosu.ij.psi.impl.source.tree.java.GosuPsiLiteralExpressionImpl;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * An action that lets you convert a string literal in
 * your code into a display key.
 */
public class ConvertLiteralIntoDisplayKeyAction extends PsiElementBaseIntentionAction
{
  public ConvertLiteralIntoDisplayKeyAction()
  {
    setText(DisplayKeyBundle.message("QuickFix.convertLiteralToKey"));
  }

  /**
   * Works on the nearest enclosing literal rather than on the element under the caret, so the
   * caret may sit on any token inside the literal.
   */
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException
  {
    // Stops quietly when there is no editor for the dialog or the file cannot be made writable.
    if( editor == null || !FileModificationService.getInstance().prepareFileForWrite( element.getContainingFile() ) )
    {
      return;
    }
    GosuPsiLiteralExpressionImpl rawExpr = PsiTreeUtil.getContextOfType( element, GosuPsiLiteralExpressionImpl.class );
    if( rawExpr == null )
    {
      return;
    }

    final Module module = ModuleUtil.findModuleForPsiElement( element );
    // String concatenation turns the literal's value, whatever its type, into its text form.
    final String value = rawExpr.getValue() + "";

    String key = guessKey(value);

    boolean created;
    // Tests cannot show the dialog, so the guessed key is taken as created and used unchanged.
    if( ApplicationManager.getApplication().isUnitTestMode() )
    {
      created = true;
    }
    else
    {
      DisplayKeyDialog dlg = new DisplayKeyDialog( module, key, value, editor.getComponent(), false, DisplayKeyBundle.message( "DisplayKeyDialog.Create_Display_Key" ), DisplayKeyDialog.FocusOn.KEY_NAME, true );
      // The user may rename the key in the dialog, so the name is read back afterwards instead of
      // reusing the guess.
      created = dlg.createdKey();
      key = dlg.getDisplayKeyName();
    }

    if( created )
    {
      // The lambda needs an effectively final copy, because `key` was reassigned above.
      final String finalKey = key;
      ApplicationManager.getApplication().runWriteAction(() -> {
        // The key goes between the quotes without escaping, and the fully qualified class name
        // keeps the new expression independent of the file's imports.
        String substitution = "gw.api.locale.DisplayKey.get(" + "\"" + finalKey + "\")";

        GosuPsiElementFactory factory = GosuPsiFacade.SERVICE.getElementFactory( project );

        GosuPsiExpression expression = factory.createExpressionFromText( substitution, element );
        // The literal is replaced, and the inserted node returned here is what gets
        // shortened.
        PsiElement actualExpression = rawExpr.replace( expression );
        GosuCodeStyleManager.getInstance( project ).shortenClassReferences(actualExpression, 8192);
      });
    }
  }

  @Override
  public boolean startInWriteAction()
  {
    // The dialog has to be shown outside a write action, so only the PSI replacement inside
    // `invoke` runs under `runWriteAction`.
    return false;
  }

  /**
   * Builds a key suggestion from at most the first 30 characters of the value, trims it, and turns
   * every run of whitespace into one dot. For example, `"  Save   the file "` becomes
   * `"Save.the.file"`.
   */
  public static String guessKey(String value)
  {
    int pkeyLimit = 30;
    String key = value.length() > 30 ? value.substring( 0, pkeyLimit ) : value;
    key = key.trim().replaceAll("\\s+", ".");
    return key;
  }

  public boolean isAvailable( @NotNull final Project project, final Editor editor, @NotNull final PsiElement element )
  {
    GosuPsiLiteralExpressionImpl rawExpr = PsiTreeUtil.getContextOfType( element, GosuPsiLiteralExpressionImpl.class );
    // A new empty map is passed on every call, so no state carries over between availability
    // checks.
    return rawExpr != null &&
           GosuI18nUtil.isStringLiteral( rawExpr ) &&
           !GosuI18nUtil.mustBePropertyKey( project, rawExpr, new HashMap<>() );
  }

  @NotNull
  public String getFamilyName()
  {
    return "gosu";
  }
}
