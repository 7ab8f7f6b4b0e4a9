package com.elnovio.studio.l10n;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.inspection.StudioInspectionID;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import gw.gosu.ij.psi.GosuPsiLiteralExpression;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Flags string literals that must be property keys (a PropertyKey-annotated parameter) but name no
 * key of the annotated bundle.
 */
public class InvalidPropertyKeyInspection extends LocalInspectionTool
{
  @NotNull
  @Override
  public String getShortName()
  {
    return "InvalidPropertyKey";
  }

  @Nls
  @NotNull
  @Override
  public String getDisplayName()
  {
    return StudioInspectionID.InvalidPropertyKeyInspection + StudioBundle.message("inspection.invalid.property.key");
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor( @NotNull final ProblemsHolder holder, final boolean isOnTheFly )
  {
    return new PsiElementVisitor()
    {
      @Override
      public void visitElement( PsiElement element )
      {
        if( !(element instanceof GosuPsiLiteralExpression) )
        {
          return;
        }
        GosuPsiLiteralExpression literal = (GosuPsiLiteralExpression)element;
        String key = GosuI18nUtil.getValue( literal );
        if( key == null )
        {
          return;
        }
        Ref<String> bundleName = new Ref<>();
        if( !GosuI18nUtil.isValidPropertyReference( element.getProject(), literal,
                                                    GosuI18nUtil.extractExpressionHolder( element ), key, bundleName ) )
        {
          holder.registerProblem( element, StudioBundle.message( "inspection.invalid.property.key.message", key, bundleName.get() ),
                                  ProblemHighlightType.GENERIC_ERROR_OR_WARNING );
        }
      }
    };
  }
}
