/*
 * Walks a file or directory tree, gathers the files that pass the exclusion checks and the
 * context's own filter, then verifies each one and reports every error through the context. The
 * context holds shared state: verify sets its current file before each verifyFile call, which
 * reads it back. Only XML PCF files under config/web/pcf of their content root get a PCF
 * verification pass, and all other files yield empty results. Progress is printed to standard
 * output as whole percentages.
 */
package com.elnovio.studio.pcf.validator;

import com.google.common.collect.Sets;
import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.api.VerifyResultsBase;
import com.elnovio.simplexml.ParseLocation;
import com.elnovio.studio.pcf.PCFUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.xml.XmlFile;

import gw.gosu.ij.compiler.CompilerExcludes;
import gw.gosu.ij.util.GosuModuleUtil;
import gw.gosu.ij.util.verifier.GosuVerifier;
import com.elnovio.studio.tools.verifier.VerificationContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Utility for verifying PCF files in the project.
 */
public class PCFFilesVerifier {

  private static final String GOSU_DO_NOT_VERIFY = "gw.testharness.DoNotVerifyResource";

  private static final Logger LOG = Logger.getInstance(GosuVerifier.class);

  private static Set<String> EXTENSIONS = Sets.newHashSet("pcf");

  public static void verify(VirtualFile file, VerificationContext context) {

    List<VirtualFile> virtualFiles = collectFiles(file, context, new ArrayList<>());
    System.out.println("Verifying " + virtualFiles.size() + " files...");
    int percent = 0;
    for (int i = 0; i < virtualFiles.size(); i++) {
      // Prints only when the whole percentage rises: with 200 files, i=2 prints 1% and i=3 stays
      // silent. The value stays below 100 because i never reaches the size.
      int p = (int) (i * 100.0 / virtualFiles.size());
      if (p > percent) {
        System.out.println(p + "%");
        percent = p;
      }
      // The current file must be set first, because verifyFile reads it back from the context.
      context.setCurrentFile(virtualFiles.get(i), new EmptyProgressIndicator());
      verifyFile(context);
    }
    System.out.println("done.");
  }

  /**
   * Depth-first walk that appends into the given list and returns it. An excluded directory is
   * skipped together with everything under it.
   */
  private static List<VirtualFile> collectFiles(VirtualFile file, final VerificationContext context, List<VirtualFile> files) {
    if (isExcluded(file, context.getProject())) {
      return files;
    }

    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) {
        collectFiles(child, context, files);
      }
    } else if (context.shouldVerify(file)) {
      files.add(file);
    }
    return files;
  }

  public static boolean isExcluded(VirtualFile file, Project project) {
    if (file == null) {
      return true;
    }
    if (file.isDirectory()) {
      // Directories are excluded only by path, for example any path containing "/target", such as
      // module/target/classes.
      return file.getPath().contains("/target");
    } else {
      // Files that belong to no module are excluded; otherwise the compile-exclusion rules decide,
      // using the pcf extension set.
      Module module = ModuleUtil.findModuleForFile(file, project);
      if (module == null || CompilerExcludes.isModuleExcluded(module.getName())) {
        // Don't show any problems for those modules which should not be compiled
        return true;
      }
      return !CompilerExcludes.shouldCompile(new File(file.getCanonicalPath()), EXTENSIONS);
    }
  }

  private static void verifyFile(VerificationContext context) {
    try {
      VirtualFile file = context.getCurrentFile();
      LOG.info("Verifying gosu file: " + file);
      Document document = FileDocumentManager.getInstance().getDocument(file);
      PsiFile psiFile = PsiManagerImpl.getInstance(context.getProject()).findFile(file);
      final VerifyResultsBase errors = doHighlighting(document, psiFile);
      if (errors != null) {
        for (IVerificationError error : errors.getErrors()) {
          ParseLocation parseLocation = error.getElement().getParseLocation();
          int lineNumber = parseLocation.getLineNumber() - 1;
          int columnNumber = parseLocation.getColumnNumber() - 1;
          context.showError(error.getFullMessage(), lineNumber, columnNumber);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
      context.showError(e.toString(), 0, 0);
    }
  }

  public static VerifyResultsBase doHighlighting(final Document document, final PsiFile file) {
    // The one-element array lets the anonymous Runnable hand back its result, because captured
    // locals must be effectively final.
    final VerifyResultsBase[] result = new VerifyResultsBase[1];

    ProgressManager.getInstance().executeProcessUnderProgress(new Runnable() {
      @Override
      public void run() {
        Project project = file.getProject();

        result[0] = runMainPasses(file, document, new EmptyProgressIndicator(), project);
      }
    }, new GosuVerifier.Indicator());

    return result[0];
  }

  @NotNull
  private static VerifyResultsBase runMainPasses(
    @NotNull PsiFile psiFile,
    @NotNull Document document,
    @NotNull final ProgressIndicator progress,
    Project project) {

    VirtualFile virtualFile = psiFile.getVirtualFile();
    // A null virtual file, a binary type, non-XML or non-PCF content, or a location outside the
    // PCF root each give an empty result, so such files report no errors.
    if (virtualFile != null &&
      !virtualFile.getFileType().isBinary() &&
      psiFile instanceof XmlFile &&
      PCFUtil.isPCFFile(psiFile) &&
      isConfigSourceRoot(virtualFile, project)) {
      PCFVerificationHighlightingPass pcfPass = new PCFVerificationHighlightingPass((XmlFile) psiFile, null);
      pcfPass.collectInformation(progress);
      VerifyResultsBase errors = pcfPass.getErrors();
      return errors;
    } else {
      VerifyResultsBase base = new VerifyResultsBase();
      return base;
    }
  }

  private static boolean isConfigSourceRoot(VirtualFile file, Project project) {
    if (file != null) {
      VirtualFile contentRoot = GosuModuleUtil.findContentRoot(file, project);
      // With root /p/config/web/pcf, the file /p/config/web/pcf/a.pcf matches, while
      // /p/config/web/pcfx/a.pcf does not. A file with no content root or no such folder never
      // qualifies.
      VirtualFile sourceRoot = contentRoot != null ? contentRoot.findFileByRelativePath("config/web/pcf") : null;
      // Prefix test on canonical paths, bounded at a path separator.
      return sourceRoot != null && file.getCanonicalPath().startsWith(sourceRoot.getCanonicalPath() + "/");
    }
    return false;
  }
}
