// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.actions;

import com.intellij.execution.JavaRunConfigurationExtensionManager;
import com.intellij.execution.Location;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.application.ApplicationConfiguration;
import com.intellij.execution.application.ApplicationConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.Tree;
import com.sun.source.util.JavacTask;

import javax.lang.model.element.Modifier;
import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;
import java.io.IOException;

/**
 * Run &gt; Run: runs the class of the context's Java file that has a main method, through the
 * project's application configuration of that class, made from the context the first time and
 * completed by the run configuration extensions.
 */
public class RunContextAction extends AnAction {
  /**
   * Here the action takes no executor and always runs; the platform's action is built with an
   * executor, such as run or debug, and runs with that one.
   */
  public RunContextAction() {
    super("Run");
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null && mainClass(e.getData(CommonDataKeys.VIRTUAL_FILE)) != null);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    FileDocumentManager.getInstance().saveAllDocuments();
    Project project = e.getProject();
    VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
    String mainClass = mainClass(file);
    if (project == null || mainClass == null) return;
    RunManagerImpl manager = RunManagerImpl.getInstanceImpl(project);
    ApplicationConfiguration configuration = null;
    for (RunConfiguration c : manager.getAllConfigurations()) {
      if (c instanceof ApplicationConfiguration && mainClass.equals(((ApplicationConfiguration) c).MAIN_CLASS_NAME)) configuration = (ApplicationConfiguration) c;
    }
    if (configuration == null) {
      RunnerAndConfigurationSettings settings = manager.createRunConfiguration(mainClass.substring(mainClass.lastIndexOf('.') + 1),
                                                                               ApplicationConfigurationType.getInstance().getConfigurationFactories()[0]);
      configuration = (ApplicationConfiguration) settings.getConfiguration();
      configuration.MAIN_CLASS_NAME = mainClass;
      configuration.setModule(ModuleUtilCore.findModuleForFile(file, project));
      PsiFile psiFile = e.getData(CommonDataKeys.PSI_FILE);
      JavaRunConfigurationExtensionManager.getInstance().extendCreatedConfiguration(configuration, new Location<PsiFile>() {
        @Override
        public PsiFile getPsiElement() {
          return psiFile;
        }

        @Override
        public Project getProject() {
          return project;
        }
      });
      manager.addConfiguration(settings, false);
    }
    ExecutionManagerImpl.getInstance(project).execute(configuration, e.getDataContext());
  }

  /** The qualified name of the top-level class of the Java file that has a public static void main(String[]), or null. */
  private static String mainClass(VirtualFile file) {
    // This finds only a top-level class with a main method, by parsing the saved file from disk
    // with the system Java compiler; the platform's action finds configurations through the run
    // configuration producers of the caret's context, which also cover tests and other kinds.
    if (file == null || file.isDirectory() || !file.getName().endsWith(".java")) return null;
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    try (StandardJavaFileManager files = compiler.getStandardFileManager(null, null, null)) {
      JavacTask task = (JavacTask) compiler.getTask(null, files, diagnostic -> { }, null, null, files.getJavaFileObjects(file.getPath()));
      for (CompilationUnitTree unit : task.parse()) {
        for (Tree type : unit.getTypeDecls()) {
          if (!(type instanceof ClassTree)) continue;
          for (Tree member : ((ClassTree) type).getMembers()) {
            if (member instanceof MethodTree && isMain((MethodTree) member)) {
              String name = ((ClassTree) type).getSimpleName().toString();
              return unit.getPackageName() == null ? name : unit.getPackageName() + "." + name;
            }
          }
        }
      }
    }
    catch (IOException ignored) {
    }
    return null;
  }

  private static boolean isMain(MethodTree method) {
    return method.getName().contentEquals("main") && method.getModifiers().getFlags().contains(Modifier.PUBLIC)
           && method.getModifiers().getFlags().contains(Modifier.STATIC) && String.valueOf(method.getReturnType()).equals("void")
           && method.getParameters().size() == 1 && String.valueOf(method.getParameters().get(0).getType()).matches("(java\\.lang\\.)?String(\\[\\]|\\.\\.\\.)");
  }
}
