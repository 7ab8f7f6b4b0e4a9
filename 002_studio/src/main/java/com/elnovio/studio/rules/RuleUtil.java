/*
 * Classifies files as rule files or rule set files only by extension, "gr" or "grs"; the PsiFile
 * overloads answer false for null and otherwise test the file's VirtualFile.
 */
package com.elnovio.studio.rules;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class RuleUtil {
  public static boolean isRuleFile( PsiFile file )
  {
    return file != null && isRuleFile( file.getVirtualFile() );
  }

  public static boolean isRuleFile( VirtualFile file )
  {
    // String.equals is case-sensitive, so "x.GR" is not a rule file.
    return "gr".equals( file.getExtension() );
  }

  public static boolean isRuleSetFile( PsiFile file )
  {
    return file != null && isRuleSetFile( file.getVirtualFile() );
  }

  public static boolean isRuleSetFile( VirtualFile file )
  {
    return "grs".equals( file.getExtension() );
  }

  private RuleUtil()
  {
  }
}
