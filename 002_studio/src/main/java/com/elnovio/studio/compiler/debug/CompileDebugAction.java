/*
 * Compiles the selected module or files with the compiler process debug port set in the registry,
 * and resets that port to its default once compilation finishes. A module in the data context
 * takes priority; otherwise the selected files are filtered to local source content and package
 * directories. The action is shown only when compiler debugging is enabled in the project's
 * compiler settings.
 */
package com.elnovio.studio.compiler.debug;

import com.elnovio.studio.compiler.settings.CompilerSettings;
import com.intellij.compiler.CompilerConfiguration;
import com.intellij.compiler.actions.CompileAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.compiler.CompileStatusNotification;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import gw.gosu.ij.psi.GosuDirectoryService;

import java.util.ArrayList;
import java.util.List;

/**
 * A convenience action which enables compiler debug mode and compiles the selected files. After compilation, debug
 * mode is disabled.
 */
public class CompileDebugAction extends CompileAction {

  @Override
  protected void doAction(DataContext dataContext, Project project) {
    // The callback ignores its arguments and resets the port after any finished compilation,
    // whether aborted, failed or successful.
    CompileStatusNotification callback = (aborted, errors, warnings, compileContext) -> Registry.get("compiler.process.debug.port").resetToDefault();
    // Set before any compile starts and undone only by the callback or by the no-files branch
    // below.
    Registry.get("compiler.process.debug.port").setValue(5005);
    // A module from the data context wins over any selected files.
    Module module = LangDataKeys.MODULE_CONTEXT.getData(dataContext);
    if (module != null) {
      CompilerManager.getInstance(project).compile(module, callback);
    } else {
      VirtualFile[] data = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
      VirtualFile[] files = getCompilableFiles(project, data);
      if (files.length > 0) {
        CompilerManager.getInstance(project).compile(files, callback);
      } else {
        // No compilation starts here, so the callback never runs; without this reset the debug
        // port would stay set.
        Registry.get("compiler.process.debug.port").resetToDefault();
      }
    }
  }

  @Override
  public void update(AnActionEvent event) {
    super.update(event);
    Project project = event.getProject();
    if (project != null) {
      Presentation presentation = event.getPresentation();
      // Hidden unless debug is enabled in the project's compiler settings; with no project the
      // superclass presentation is left untouched.
      presentation.setVisible(CompilerSettings.getInstance(project).isDebugEnabled());
      presentation.setText(presentation.getText() + " (debug)");
    }
  }

  /**
   * Returns the given files that are local source content, skipping directories that are not packages.
   */
  protected static VirtualFile[] getCompilableFiles(Project project, VirtualFile[] files) {
    // A null or empty selection yields an empty array, which makes doAction reset the port without
    // compiling.
    if (files == null || files.length == 0) {
      return VirtualFile.EMPTY_ARRAY;
    }
    final PsiManager psiManager = PsiManager.getInstance(project);
    CompilerConfiguration compilerConfiguration = CompilerConfiguration.getInstance(project);
    final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
    final CompilerManager compilerManager = CompilerManager.getInstance(project);
    final List<VirtualFile> filesToCompile = new ArrayList<>();
    for (final VirtualFile file : files) {
      // Files outside source content or outside the local file system are dropped without notice.
      if (fileIndex.isInSourceContent(file) && file.isInLocalFileSystem()) {
        if (file.isDirectory()) {
          final PsiDirectory directory = psiManager.findDirectory(file);
          // A directory is kept only if PSI finds it and the Gosu directory service maps it to a
          // package; plain files skip this test.
          if (directory == null || GosuDirectoryService.getInstance().getPackage(directory) == null) {
            continue; // skip non-package directories
          }
        }

        filesToCompile.add(file);
      }
    }
    return VfsUtilCore.toVirtualFileArray(filesToCompile);
  }

}
