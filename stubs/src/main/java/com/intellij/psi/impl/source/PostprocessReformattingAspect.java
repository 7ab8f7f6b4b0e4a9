// Stand-in for the IDE platform's formatting (not the real platform).
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;

public class PostprocessReformattingAspect {
  public static PostprocessReformattingAspect getInstance(Project project) { return new PostprocessReformattingAspect(); }
  public void doPostponedFormatting() { }
  public void doPostponedFormatting(FileViewProvider viewProvider) { }
}
