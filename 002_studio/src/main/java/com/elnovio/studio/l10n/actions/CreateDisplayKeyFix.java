/*
 * Adds a quick fix that opens `DisplayKeyDialog` so the user can create a display key named after
 * an existing key reference. The constructor stores the reference text. `invoke` strips the
 * leading qualifier up to the first dot and any parenthesised arguments, then opens the dialog
 * with that name and focus on the first value field. The fix reports itself as always available.
 */
package com.elnovio.studio.l10n.actions;

import com.elnovio.studio.l10n.DisplayKeyBundle;
import com.elnovio.studio.l10n.DisplayKeyDialog;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * An action that lets you create a new display key in
 * your bundle file.
 */
public class CreateDisplayKeyFix implements IntentionAction
{
  /**
   * Raw text of the key reference, such as `DisplayKey.Web.Title(x)`, from which the key name is
   * derived.
   */
  private String keyExpression;

  public CreateDisplayKeyFix(String keyExpression)
  {
    this.keyExpression = keyExpression;
  }

  @Override
  public final void invoke(@NotNull final Project project, final Editor editor, final PsiFile file) throws IncorrectOperationException
  {
    if( editor == null || !FileModificationService.getInstance().prepareFileForWrite( file ) )
    {
      return;
    }

    final Module module = ModuleUtil.findModuleForPsiElement( file );
    String key = keyExpression;

    // Remove the DisplayKey method references and any arguments
    int idx = key.indexOf( '.' ) + 1;
    if( idx > 0 && idx <= key.length() )
    {
      key = key.substring(idx);
    }
    // The greedy pattern removes everything from the first `(` to the last `)`, so `Web.Title(x)`
    // becomes `Web.Title`.
    key = key.replaceAll( "\\(.*\\)", "" );

    // The dialog's result is not read here, because creating the key happens inside the dialog
    // itself.
    new DisplayKeyDialog( module, key, null, editor.getComponent(), false, DisplayKeyBundle.message( "DisplayKeyDialog.Create_Display_Key" ), DisplayKeyDialog.FocusOn.FIRST_VALUE, true );
  }

  @Override
  public boolean startInWriteAction()
  {
    // Returning true makes the platform call `invoke` inside a write action.
    return true;
  }

  @Override
  public boolean isAvailable( @NotNull final Project project, final Editor editor, final PsiFile file )
  {
    return true;
  }

  @Override
  public String toString()
  {
    return getText();
  }

  @NotNull
  public String getText()
  {
    return DisplayKeyBundle.message( "DisplayKeyDialog.Create_Display_Key" );
  }

  @NotNull
  public String getFamilyName()
  {
    return "studio";
  }
}
