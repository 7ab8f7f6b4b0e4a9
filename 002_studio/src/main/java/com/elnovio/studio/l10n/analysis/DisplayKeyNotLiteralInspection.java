/*
 * Adds an inspection that reports `DisplayKey.get` calls whose first argument is not a literal
 * expression. The visitor first compares the call's qualified reference text with
 * `DisplayKey.get`. If that does not match, it resolves the method and checks for `get` on
 * `gw.api.locale.DisplayKey`. Either path registers one problem on the first argument. Calls with
 * no arguments are not reported.
 */
package com.elnovio.studio.l10n.analysis;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.inspection.StudioInspectionID;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementVisitor;

import gw.gosu.ij.psi.GosuElementVisitor;
import gw.gosu.ij.psi.GosuPsiExpressionList;
import gw.gosu.ij.psi.GosuPsiLiteralExpression;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiMethodCallExpression;
import gw.gosu.ij.psi.GosuPsiReferenceExpression;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * An inspection that ensures that DisplayKey.get() statements are given
 * string literal arguments.
 */
public class DisplayKeyNotLiteralInspection extends AbstractBaseJavaLocalInspectionTool
{
  @NotNull
  public final String getShortName()
  {
    // Short name that identifies this inspection.
    return "DisplayKeyNotLiteral";
  }

  @NotNull
  public final PsiElementVisitor buildVisitor( @NotNull final ProblemsHolder holder, final boolean isOnTheFly )
  {
    return new GosuElementVisitor()
    {
      public void visitMethodCallExpression(final GosuPsiMethodCallExpression expression)
      {
        // Check that this is a DisplayKey.get call. If so, verify the argument is a literal.
        final GosuPsiReferenceExpression referenceExpression = expression.getMethodExpression();
        if( referenceExpression != null )
        {
          // This text comparison matches only a call written as `DisplayKey.get`, and it needs no
          // resolution.
          String callFQN = referenceExpression.getQualifiedName();
          if (callFQN != null && ("DisplayKey.get".equals(callFQN) )) {
            GosuPsiExpressionList argumentList = expression.getArgumentList();
            // The check is on the node type, so a literal of any kind passes. Only the first
            // argument is examined.
            if (argumentList.getExpressions().length > 0 && !(argumentList.getExpressions()[0] instanceof GosuPsiLiteralExpression))
            {
              holder.registerProblem(argumentList.getExpressions()[0], StudioBundle.message("displaykey.nonliteral.message"),
                  ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
            }
            // Returning here stops the resolved-method path from reporting the same call a second
            // time.
            return;
          }
        }
        // The reference expression may not be written as DisplayKey.get.
        // The previous code path only recognizes the plain identifier.  Your code may
        // be using an import statement to refer to the class.  So, check the resolved
        // type.
        final GosuPsiMethod psiMethod = expression.resolveMethod();
        if( psiMethod != null )
        {
          PsiClass containingClass = psiMethod.getContainingClass();
          // Without a containing class, the owner cannot be confirmed, so the call is ignored.
          if( containingClass == null )
          {
            return;
          }

          String classFQN = containingClass.getQualifiedName();
          // Both the class's fully qualified name and the method name must match. A `get` on any
          // other class is not reported.
          if( classFQN != null && "gw.api.locale.DisplayKey".equals(classFQN) && "get".equals(psiMethod.getName()) )
          {
            GosuPsiExpressionList argumentList = expression.getArgumentList();
            if( argumentList.getExpressions().length > 0 && !(argumentList.getExpressions()[0] instanceof GosuPsiLiteralExpression) )
            {
              holder.registerProblem(argumentList.getExpressions()[0], StudioBundle.message("displaykey.nonliteral.message"),
                ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
            }
          }
        }
      }
    };
  }

  @Nls
  @NotNull
  public String getDisplayName()
  {
    // The inspection ID and the localized message are joined directly, with no separator between
    // them.
    return StudioInspectionID.DisplayKeyNotLiteralInspection + StudioBundle.message("displaykey.nonliteral");
  }
}
