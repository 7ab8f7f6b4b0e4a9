/*
 * Verifies PCF files in bulk for the project's verifier tool. It collects PCF files under a root,
 * skipping excluded directories, modules and files. For each current file it runs a PCF
 * verification pass under a progress indicator and reports each error with a zero-based line and
 * column. Only XML PCF files under a content root's "config/web/pcf" folder are checked; every
 * other file yields empty results.
 */
package com.elnovio.studio.pcf.validator;

import com.google.common.collect.Sets;
import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.api.VerifyResultsBase;
import com.elnovio.simplexml.ParseLocation;
import com.elnovio.studio.pcf.PCFUtil;
import com.elnovio.studio.tools.verifier.AbstractFileVerifier;
import com.elnovio.studio.tools.verifier.GosuFileVerifier;
import com.elnovio.studio.tools.verifier.VerificationContext;
import com.elnovio.studio.tools.verifier.VerifierType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.xml.XmlFile;

import gw.gosu.ij.compiler.CompilerExcludes;
import gw.gosu.ij.util.GosuModuleUtil;
import gw.gosu.ij.util.verifier.GosuVerifier;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PCFFileVerifier extends AbstractFileVerifier {
  private static final Logger LOG = Logger.getInstance(GosuFileVerifier.class);
  private static Set<String> EXTENSIONS = Sets.newHashSet("pcf");

  @Override
  public VerifierType getType() {
    return VerifierType.PCF_FILE;
  }

  @Override
  protected List<VirtualFile> collectFiles(VirtualFile root, VerificationContext context, List<VirtualFile> files) {
    Project project = context.getProject();
    // The first lambda decides whether to descend into or visit an entry. The second adds only
    // non-directory files the context wants verified, and returns true so the walk goes on.
    VfsUtilCore.iterateChildrenRecursively(root, f -> !isExcluded(f, project), f -> {
      if (!f.isDirectory() && context.shouldVerify(f)) {
        files.add(f);
      }
      return true;
    });
    return files;
  }

  private static boolean isExcluded(VirtualFile f, Project project) {
    if (f == null) {
      return true;
    } else if (f.isDirectory()) {
      // A directory is skipped when its path contains "/target" anywhere, so "/m/target/x" and
      // "/m/targets" both match.
      return f.getPath().contains("/target");
    }

    // A file is excluded if it has no module, its module is excluded from compilation, or the
    // compiler excludes do not accept it for the "pcf" extension.
    Module module = ModuleUtil.findModuleForFile(f, project);
    return module == null
        || CompilerExcludes.isModuleExcluded(module.getName())
        || !CompilerExcludes.shouldCompile(new File(f.getPath()), EXTENSIONS);
  }

  @Override
  protected void verifyFile(VerificationContext context) {
    try {
      VirtualFile virtualFile = context.getCurrentFile();
      LOG.info("Verifying PCF file: " + virtualFile);
      VerifyResultsBase results = doHighlighting(PsiManagerImpl.getInstance(context.getProject()).findFile(virtualFile));
      if (results != null) {
        // Sorting by parse location and then by message makes the report order follow the file,
        // with message text as the tie-breaker. Comparator.comparing needs ParseLocation to be
        // Comparable.
        results.getErrors().sort(Comparator.comparing(this::getParseLocation).thenComparing(this::getMessage));
        for (IVerificationError error : results.getErrors()) {
          ParseLocation location = error.getElement().getParseLocation();
          int line = location.getLineNumber() - 1;
          int col = location.getColumnNumber() - 1;
          context.showError(error.getFullMessage(), line, col);
        }
      }
    } catch (Throwable t) {
      // Any failure, including Errors, is reported as one message at position 0, 0 instead of
      // stopping the whole verification run.
      t.printStackTrace();
      context.showError(t.toString(), 0, 0);
    }
  }

  @SuppressWarnings("deprecation")
  private static VerifyResultsBase doHighlighting(PsiFile psiFile) {
    // A one-element array lets the lambda hand its result back, because a lambda cannot assign a
    // local variable.
    VerifyResultsBase[] results = new VerifyResultsBase[1];
    ProgressManager.getInstance().executeProcessUnderProgress( () -> {
        Project project = psiFile.getProject();
        // The outer call runs under the Gosu indicator, while the pass itself is given a separate
        // EmptyProgressIndicator.
        results[0] = runMainPasses( psiFile, new EmptyProgressIndicator(), project );
      },
      new GosuVerifier.Indicator());
    return results[0];
  }

  @NotNull
  private static VerifyResultsBase runMainPasses( @NotNull PsiFile psiFile, @NotNull ProgressIndicator progress, Project project) {
    final VirtualFile virtualFile = psiFile.getVirtualFile();
    // The file must be non-binary, an XmlFile, recognised as PCF and under the PCF source root.
    // Anything else falls through to empty results.
    if (virtualFile != null && !virtualFile.getFileType().isBinary()) {
      if (psiFile instanceof XmlFile && PCFUtil.isPCFFile(psiFile) && isConfigSourceRoot(virtualFile, project)) {
        PCFVerificationHighlightingPass pass =
            new PCFVerificationHighlightingPass((XmlFile) psiFile, null);
        pass.collectInformation(progress);
        VerifyResultsBase informationList = pass.getErrors();
        return informationList;
      }
    }

    return new VerifyResultsBase();
  }

  private static boolean isConfigSourceRoot(VirtualFile virtualFile, Project project) {
    if (virtualFile == null || virtualFile.getCanonicalPath() == null) {
      return false;
    }

    // With content root "/p/app", a file "/p/app/config/web/pcf/a/B.pcf" matches the prefix
    // "/p/app/config/web/pcf/". A file under "/p/app/config/web/pcfx" does not match.
    final VirtualFile contentRoot = GosuModuleUtil.findContentRoot(virtualFile, project);
    final VirtualFile pcfRoot = contentRoot != null ? contentRoot.findFileByRelativePath("config/web/pcf") : null;
    // This is a prefix comparison of canonical paths, ending at a path separator. Both paths must be non-null.
    return pcfRoot != null &&
           pcfRoot.getCanonicalPath() != null &&
           virtualFile.getCanonicalPath().startsWith(pcfRoot.getCanonicalPath() + "/");
  }

  private ParseLocation getParseLocation(IVerificationError v) {
    return v.getElement().getParseLocation();
  }

  private String getMessage(IVerificationError v) {
    return v.getFullMessage();
  }
}
