/*
 * Compile action that can compile selected files under a config/web/pcf directory and then compile
 * the files generated from them. When the setting is on and no module is in the context, doAction
 * compiles the selection. On success, a read action maps each PCF file to its generated .gs and
 * .java files under the module's 'generated' directory, and those are compiled. Warnings from the
 * first pass are kept in project user data. A before-task, PrependTask, copies them into the next
 * compile's messages and clears them, so they stay visible after the second pass.
 */
package com.elnovio.studio.compiler;

import com.elnovio.studio.pcf.PCFFileType;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.compiler.actions.CompileAction;
import com.intellij.idea.ActionsBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileTask;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.compiler.CompilerMessage;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.ex.CompileContextEx;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import gw.gosu.ij.psi.GosuDirectoryService;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StudioCompileAction extends CompileAction {

  @Override
  protected void doAction(DataContext dataContext, Project project) {
    Module module = LangDataKeys.MODULE_CONTEXT.getData(dataContext);
    // The codegen path is taken only for a file or folder selection, not a whole module, and only
    // when some selected path lies under config/web/pcf.
    if (isPCFCodegen(dataContext) && module == null && StudioSettings.getInstance().isCompileAfterPCFCodegen()) {
      codegenPCFThenCompile(dataContext, project);
    }
    else {
      super.doAction(dataContext, project); // Compile
    }
  }

  @Override
  public void update(AnActionEvent event) {
    super.update(event);
    final Presentation presentation = event.getPresentation();
    if (!presentation.isEnabledAndVisible()) {
      return;
    }

    if (StudioSettings.getInstance().isCompileAfterPCFCodegen() && isPCFCodegen(event.getDataContext())) {
      // Strips the first '_' or '&' mnemonic marker so the plain word can be found in the shown
      // text; e.g. a text 'Compile Foo.pcf' becomes 'Codegen + Compile Foo.pcf'.
      String compileText = ActionsBundle.actionText("Compile").replaceFirst("[_&]", "");
      String text = presentation.getText();
      if (text != null) {
        presentation.setText(text.replaceFirst(compileText, "Codegen + Compile").trim());
        presentation.setVisible(true);
      }
    }
  }

  private void codegenPCFThenCompile(DataContext dataContext, Project project) {
    VirtualFile[] selectedFiles = filesFromContext(dataContext).toArray(VirtualFile[]::new);
    if (selectedFiles.length == 0) {
      return;
    }
    final CompilerManager compilerManager = CompilerManager.getInstance(project);
    // The before-task must be installed and stale warnings cleared before the first compile
    // starts, or old warnings could be prepended to it.
    installPrependTask(compilerManager);
    clearPrependedMessages(project);
    compilerManager.compile(selectedFiles, (wasAborted, errors, numWarnings, context) -> {
      if (wasAborted || errors > 0) {
        return;
      }
      // Derived files are looked up only after a clean first pass, inside a read action because
      // the lookup reads and refreshes the VFS.
      VirtualFile[] derivedFiles = new PCFFinder(selectedFiles, project).execute().getResultObject();
      if (derivedFiles.length == 0) {
        return;
      }
      if (numWarnings > 0) {
        // Stored here so PrependTask adds them when the second compile starts.
        setPrependedMessages(project, Arrays.asList(context.getMessages(CompilerMessageCategory.WARNING)));
      }
      compilerManager.compile(derivedFiles, (derivedAborted, derivedErrors, derivedWarnings, derivedContext) -> {
        // Clears again in case PrependTask did not consume them.
        clearPrependedMessages(project);
      });
    });
  }

  /**
   * Finds the module directory above f, then maps f, or each PCF file under a selected directory,
   * to its generated files; PCFNameProcessor throws IllegalStateException when the generated
   * directories are missing.
   */
  private Stream<VirtualFile> getPCFDerivedFiles(Project project, VirtualFile f) {
    VirtualFile parent = findRootDirectory(project, f);
    if(parent == null) {
      return Stream.empty();
    }

    VirtualFile outputRoot = parent.findChild("generated");
    PCFNameProcessor pcfp = new PCFNameProcessor(outputRoot);
    if (f.isDirectory()) {
      return VfsUtil.collectChildrenRecursively(f).stream().filter(this::isPCFFile).flatMap(pcfp::deriveFiles);
    } else {
      return pcfp.deriveFiles(f);
    }
  }

  @Nullable
  private VirtualFile findRootDirectory(Project project, VirtualFile f) {
    final List<VirtualFile> roots = Arrays.stream(ModuleManager.getInstance(project).getModules())
            .map(Module::getModuleFile)
            .filter(Objects::nonNull)
            .map(VirtualFile::getParent)
            .collect(Collectors.toList());
    VirtualFile parent = f.getParent();
    while (parent != null && !roots.contains(parent)) {
      parent = parent.getParent();
    }
    return parent;
  }

  private boolean isPCFFile(VirtualFile vf) {
    return !vf.isDirectory() && vf.isValid() && PCFFileType.INSTANCE.equals(vf.getFileType());
  }

  /**
   * Each selected file's canonical path with every occurrence of the project base path removed.
   */
  private Stream<String> relativePaths(String baseName, DataContext context) {
    return filesFromContext(context)
            .map(VirtualFile::getCanonicalPath)
            .filter(Objects::nonNull)
            .map(s -> s.replace(baseName, ""));
  }

  private Stream<VirtualFile> filesFromContext(DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    VirtualFile[] data = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
    if (project == null || data == null) {
      return Stream.empty();
    }
    PsiManager psiManager = PsiManager.getInstance(project);
    return Stream.of(data).filter(f -> fileIsValid(psiManager, f));
  }

  /**
   * A directory counts only if Gosu resolves a package for it; any other file only if PSI finds a
   * file for it.
   */
  private boolean fileIsValid(PsiManager psiManager, VirtualFile file) {
    if (file.isDirectory()) {
      PsiDirectory directory = psiManager.findDirectory(file);
      if (directory == null || GosuDirectoryService.getInstance().getPackage(directory) == null) {
        return false;
      }
    }
    else if (psiManager.findFile(file) == null) {
      return false;
    }
    return true;
  }

  private boolean isPCFCodegen(DataContext context) {
    String basePath = getBasePath(context);
    return relativePaths(basePath, context).anyMatch(f -> hasParentName(f, "config/web/pcf"));
  }

  private String getBasePath(DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    return project == null ? "" : project.getBasePath();
  }

  /**
   * A name counts only when the text before its first occurrence has no /src/, /test/, /gsrc/ or
   * /gtest/ segment; e.g. '/modules/config/web/pcf/A.pcf' matches but
   * '/modules/src/config/web/pcf/A.pcf' does not.
   */
  private boolean hasParentName(String dirname, String... names) {
    for (String n : names) {
      int i = dirname.indexOf(n);
      if (i != -1) {
        String before = dirname.substring(0, i);
        if (!before.matches(".*/g?(src|test)/.*")) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Flattens each selected file into its derived files and drops the ones that do not exist.
   */
  private class PCFFinder extends ReadAction<VirtualFile[]> {
    private final VirtualFile[] selectedFiles;
    private final Project project;

    private PCFFinder(VirtualFile[] selectedFiles, Project project) {
      this.selectedFiles = selectedFiles;
      this.project = project;
    }

    @Override
    protected void run(@NotNull Result<VirtualFile[]> result) throws Throwable {
      result.setResult(Stream.of(this.selectedFiles)
              .flatMap(f -> getPCFDerivedFiles(this.project, f))
              .filter(Objects::nonNull)
              .toArray(VirtualFile[]::new));
    }
  }

  private class PCFNameProcessor {
    private final VirtualFile pcf;
    private final VirtualFile expressions;
    private final VirtualFile pcfTestDir; // Java tests, may be absent

    private PCFNameProcessor(@Nullable VirtualFile outputRoot) {
      if (outputRoot == null) {
        throw new IllegalStateException("Generated output root does not exist");
      }
      // Synchronous refreshes make files written by the first compile visible to findChild; the
      // generated subdirectories are refreshed recursively.
      outputRoot.refresh(false, false);

      pcfTestDir = outputRoot.findChild("pcftest");
      if (pcfTestDir != null) {
        pcfTestDir.refresh(false, true);
      }

      pcf = outputRoot.findChild("pcf");
      VirtualFile pcfc = outputRoot.findChild("pcfc");
      expressions = pcfc == null ? null : pcfc.findChild("expressions");
      if (pcf == null || expressions == null) {
        throw new IllegalStateException("Generated directories do not exist");
      }
      pcf.refresh(false, true);
      expressions.refresh(false, true);
    }

    private Stream<VirtualFile> deriveFiles(VirtualFile f) {
      // Dots become underscores, e.g. Foo.Bar.pcf gives pcf/Foo_Bar.gs,
      // pcfc/expressions/Foo_BarExpressions.gs and pcftest/Foo_Bar.java.
      String baseName = f.getNameWithoutExtension().replaceAll("[.]", "_");
      VirtualFile baseFile = pcf.findChild(baseName + ".gs");
      VirtualFile expressionFile = expressions.findChild(baseName + "Expressions.gs");
      VirtualFile pcfTestFile = pcfTestDir == null ? null : pcfTestDir.findChild(baseName + ".java");
      return Stream.of(baseFile, expressionFile, pcfTestFile); // Nulls handled by filter()
    }
  }

  /**
   * Runs on every codegen request, so it adds PrependTask only when none is registered yet.
   */
  private void installPrependTask(CompilerManager compilerManager) {
    if (compilerManager.getBeforeTasks().stream().noneMatch(PrependTask.class::isInstance)) {
      compilerManager.addBeforeTask(new PrependTask());
    }
  }

  private static void clearPrependedMessages(Project project) {
    setPrependedMessages(project, null);
  }

  /**
   * A null list removes any stored warnings.
   */
  private static void setPrependedMessages(Project project, List<CompilerMessage> msgs) {
    project.putUserData(PrependTask.PREPEND_COMPILER_WARNINGS, msgs);
  }

  // A task which, before a compilation, adds from the user-data warnings obtained from an earlier compilation
  private static class PrependTask implements CompileTask {
    private static final Key<List<CompilerMessage>> PREPEND_COMPILER_WARNINGS = Key.create("PREPEND_COMPILER_WARNINGS");

    @Override
    public boolean execute(CompileContext context) {
      List<CompilerMessage> warnings = context.getProject().getUserData(PREPEND_COMPILER_WARNINGS);
      try {
        if (warnings != null) {
          // The finally block clears the stored warnings even if this cast or addMessage fails, so
          // one stored list is added at most once; returning true lets compilation go on.
          CompileContextEx extendedContext = (CompileContextEx) context;
          warnings.forEach(extendedContext::addMessage);
        }
      }
      finally {
        clearPrependedMessages(context.getProject());
      }
      return true;
    }
  }
}
