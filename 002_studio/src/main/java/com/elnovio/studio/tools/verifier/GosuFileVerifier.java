/*
 * Finds and checks Gosu source files. collectFiles walks each base directory recursively and
 * prunes excluded directories and files. It keeps only the files that the context accepts.
 * verifyFile loads the current file's document, runs highlighting, and passes each error to the
 * context in offset order. Subclasses change the file set by overriding exclude.
 */
package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerImpl;

import gw.gosu.ij.compiler.CompilerExcludes;
import gw.gosu.ij.util.verifier.GosuVerifier;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public class GosuFileVerifier extends AbstractFileVerifier {
  @Override
  public VerifierType getType() {
    return VerifierType.GOSU_SRC;
  }

  protected boolean exclude(VirtualFile file) {
    // Files below a '/generated/' directory are handled by GosuGeneratedFileVerifier.
    return file.getPath().contains("/generated/");
  }

  @Override
  protected String statusString(int size) {
    return StudioBundle.message("GosuFileVerifier.Status", size);
  }

  @Override
  protected List<VirtualFile> collectFiles(VirtualFile file, VerificationContext context, List<VirtualFile> files) {
    Project project = context.getProject();
    // A false result from the filter skips a file and stops descent into a directory.
    VfsUtilCore.iterateChildrenRecursively(
      file,
      f -> !isExcluded(f, project),
      f -> {
        if (!f.isDirectory() && context.shouldVerify(f)) {
          files.add(f);
        }
        // Returning true keeps the walk going after every file.
        return true;
      }
    );
    return files;
  }

  private boolean isExcluded(VirtualFile file, Project project) {
    if (file == null) {
      return true;
    }
    if (file.isDirectory()) {
      // Directories are judged by path alone, so /proj/targetFoo is also pruned because it
      // contains "/target".
      return file.getPath().contains("/target");
    }
    Module module = ModuleUtil.findModuleForFile(file, project);
    // Files outside any module, in an excluded module, named with the "Errant_" prefix, not
    // compiled for the Gosu extensions, or matched by exclude are skipped.
    return module == null
           || CompilerExcludes.isModuleExcluded(module.getName())
           || file.getName().startsWith("Errant_")
           || !CompilerExcludes.shouldCompile(new File(file.getPath()), GosuVerifier.EXTENSIONS)
           || exclude(file);
  }

  @Override
  protected void verifyFile(VerificationContext context) {
    VirtualFile file = context.getCurrentFile();

    try {
      Document gosuDoc = FileDocumentManager.getInstance().getDocument(file);
      // A file without a document is logged and skipped; no error is counted.
      if (gosuDoc == null) {
        final String message = "Could not find file " + file;
        GosuVerifier.LOG.warn(message);
        System.err.println(message);
        return;
      }

      GosuVerifier.LOG.info("Verifying Gosu file " + file);
      List<HighlightInfo> highlightInfos = GosuVerifier.doHighlighting(gosuDoc, PsiManagerImpl.getInstance(context.getProject()).findFile(file));
      if (highlightInfos != null) {
        // Only ERROR severity is reported. Sorting by start offset and then description gives a
        // fixed order even when offsets tie.
        highlightInfos.stream()
          .filter(i -> i.getSeverity() == HighlightSeverity.ERROR)
          .sorted(Comparator.comparingInt(HighlightInfo::getActualStartOffset)
            .thenComparing((Function<HighlightInfo, String>) HighlightInfo::getDescription))
          .forEachOrdered(i -> {
            int offset = i.getActualStartOffset();
            int lineNumber = gosuDoc.getLineNumber(offset);
            // Lines are 0-based. An offset of 57 on a line starting at offset 50 gives column 7.
            int colNumber = offset - gosuDoc.getLineStartOffset(lineNumber);
            context.showError(i.getDescription(), lineNumber, colNumber);
          });
      }
    } catch (Throwable e) {
      GosuVerifier.LOG.warn("Exception occurred in " + file.getCanonicalPath());
      e.printStackTrace();
      context.showError(e.toString(), 0, 0);
    }
  }
}
