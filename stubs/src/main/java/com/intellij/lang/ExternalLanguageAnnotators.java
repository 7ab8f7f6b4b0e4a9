// Stand-in for the IDE platform's external annotators (not the real platform).
package com.intellij.lang;

import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.psi.PsiFile;
import java.util.*;

public class ExternalLanguageAnnotators {
  public static List<ExternalAnnotator> allForFile(Language language, PsiFile file) { return Collections.emptyList(); }
}
