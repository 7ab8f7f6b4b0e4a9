package com.elnovio.studio.l10n.analysis;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.inspection.StudioInspectionID;
import com.elnovio.studio.l10n.GosuI18nUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.properties.psi.impl.PropertyValueImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Flags display key values that nest another display key in braces, such as "{Web.Claim.Name}",
 * when that key exists in no display bundle. "{{" and numeric parameters such as "{0}" are not
 * keys.
 */
public class NonexistentNestedDisplayKeyInspection extends LocalInspectionTool
{
  private static final Pattern REF_PATTERN = Pattern.compile("(?:\\{\\{)|(?:\\{(?:[0-9]+?|(.+?))\\})");

  @NotNull
  @Override
  public String getShortName()
  {
    return "NonexistentNestedDisplayKey";
  }

  @Nls
  @NotNull
  @Override
  public String getDisplayName()
  {
    return StudioInspectionID.NonexistentNestedDisplayKeyInspection + StudioBundle.message("inspection.nonexistent.nested.key");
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
        if( !(element instanceof PropertyValueImpl) )
        {
          return;
        }
        Matcher matcher = REF_PATTERN.matcher( element.getText() );
        while( matcher.find() )
        {
          String key = matcher.group( 1 );
          if( key != null && !GosuI18nUtil.doesKeyExist( element.getProject(), key ) )
          {
            holder.registerProblem( element, StudioBundle.message( "inspection.nonexistent.nested.key.message", key ),
                                    ProblemHighlightType.GENERIC_ERROR_OR_WARNING );
          }
        }
      }
    };
  }
}
