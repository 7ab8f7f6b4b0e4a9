// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.util.verifier;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import gw.gosu.ij.psi.impl.GosuNamedPsiClass;
import gw.lang.parser.GosuParserFactory;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.gs.SourceGosuClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks the language's source files: a class (.gs, .gsx) or program (.gsp) is parsed with the
 * project's classes and its configuration's entities and typelists known, and each error of the
 * parse is an ERROR at its place. Templates (.gst) and code held in other files have no parser here.
 */
public class GosuVerifier {
  public static final Logger LOG = Logger.getInstance("gosu.verifier");
  public static final Set<String> EXTENSIONS = Collections.unmodifiableSet(new LinkedHashSet<String>(Arrays.asList("gs", "gsx", "gst", "gsp")));

  public static class Indicator extends EmptyProgressIndicator {
  }

  public static List<HighlightInfo> doHighlighting(Document document, PsiFile file) {
    List<HighlightInfo> infos = new ArrayList<>();
    VirtualFile vf = file == null ? null : file.getVirtualFile();
    if (vf == null || !Arrays.asList("gs", "gsx", "gsp").contains(vf.getExtension())) return infos;
    VirtualFile root = ProjectRootManager.getInstance(file.getProject()).getFileIndex().getSourceRootForFile(vf);
    GosuNamedPsiClass.classLoader(file.getProject());
    List<IParseIssue> errors = Collections.emptyList();
    if ("gsp".equals(vf.getExtension())) {
      try {
        GosuParserFactory.createParser(document.getText()).parseProgram(null);
      } catch (ParseResultsException e) {
        errors = e.getParseExceptions();
      }
    } else {
      String pkg = root == null ? null : VfsUtilCore.getRelativePath(vf.getParent(), root, '.');
      String name = (pkg == null || pkg.isEmpty() ? "" : pkg + ".") + vf.getNameWithoutExtension();
      ParseResultsException e = new SourceGosuClass(name, document.getText()).getParseResultsException();
      if (e != null) errors = e.getParseExceptions();
    }
    for (IParseIssue issue : errors) {
      infos.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR).range(issue.getTokenStart(), issue.getTokenEnd() + 1)
                  .descriptionAndTooltip(issue.getUIMessage()).create());
    }
    return infos;
  }
}
