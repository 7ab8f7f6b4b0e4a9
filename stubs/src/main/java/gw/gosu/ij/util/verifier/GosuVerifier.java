// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.util.verifier;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Checks the language's source files; the language's own checks are not part of this build, so it finds nothing. */
public class GosuVerifier {
  public static final Logger LOG = Logger.getInstance("gosu.verifier");
  public static final Set<String> EXTENSIONS = Collections.unmodifiableSet(new LinkedHashSet<String>(Arrays.asList("gs", "gsx", "gst", "gsp")));

  public static class Indicator extends EmptyProgressIndicator {
  }

  public static List<HighlightInfo> doHighlighting(Document document, PsiFile file) { return Collections.emptyList(); }
}
