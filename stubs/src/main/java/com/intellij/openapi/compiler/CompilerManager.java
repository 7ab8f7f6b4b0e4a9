// Stand-in for the IDE platform's compiler manager (not the real platform).
package com.intellij.openapi.compiler;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.compiler.impl.CompileContextImpl;
import com.intellij.compiler.server.BuildManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.compiler.util.InspectionValidator;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Runs a compilation in the background: the tasks to run before it (those added here and the
 * registered "compiler.task" extensions declared with execute="BEFORE"), then the build of the
 * scope's files by the registered build services, then each registered "compiler" extension over
 * the files of the scope, then the tasks to run after it. The messages go to the Messages tool
 * window and a notification sums them up; the callback gets the context.
 */
public class CompilerManager {
  private static final Map<Project, CompilerManager> ourInstances = new WeakHashMap<>();
  private static Map<String, String> ourTaskPhases;
  private final Project myProject;
  private final List<CompileTask> myBeforeTasks = new ArrayList<>();
  private final List<CompileTask> myAfterTasks = new ArrayList<>();

  private CompilerManager(Project project) {
    myProject = project;
  }

  public static synchronized CompilerManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, CompilerManager::new);
  }

  public void addBeforeTask(CompileTask task) {
    myBeforeTasks.add(task);
  }

  public void addAfterTask(CompileTask task) {
    myAfterTasks.add(task);
  }

  /** The tasks added here and the registered ones that run before a compilation. */
  public List<CompileTask> getBeforeTasks() {
    List<CompileTask> tasks = new ArrayList<>(myBeforeTasks);
    tasks.addAll(registeredTasks("BEFORE"));
    return tasks;
  }

  public List<CompileTask> getAfterTasks() {
    List<CompileTask> tasks = new ArrayList<>(myAfterTasks);
    tasks.addAll(registeredTasks("AFTER"));
    return tasks;
  }

  public boolean isExcludedFromCompilation(VirtualFile file) {
    return false;
  }

  /** Compiles the files and the files under the folders given. */
  public void compile(VirtualFile[] files, CompileStatusNotification callback) {
    run(Arrays.asList(files), false, callback);
  }

  /** Compiles the files under the module's content roots. */
  public void compile(Module module, CompileStatusNotification callback) {
    run(Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots()), false, callback);
  }

  /** Compiles the files of every module of the project. */
  public void make(CompileStatusNotification callback) {
    make(createProjectCompileScope(myProject), callback);
  }

  /** Compiles the files of the scope. */
  public void make(CompileScope scope, CompileStatusNotification callback) {
    run(scope, false, callback);
  }

  /** The files of every module of the project. */
  public CompileScope createProjectCompileScope(Project project) {
    return createModulesCompileScope(ModuleManager.getInstance(project).getModules(), false, false);
  }

  /** The files of the modules and, when asked, of the modules they depend on. */
  public CompileScope createModulesCompileScope(Module[] modules, boolean includeDependentModules, boolean includeRuntimeDependencies) {
    Set<Module> all = new LinkedHashSet<>();
    for (Module module : modules) addModule(module, includeDependentModules, all);
    List<VirtualFile> roots = new ArrayList<>();
    for (Module module : all) roots.addAll(Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots()));
    return CompileContextImpl.scopeOf(myProject, roots);
  }

  private static void addModule(Module module, boolean withDependencies, Set<Module> modules) {
    if (!modules.add(module) || !withDependencies) return;
    for (Module dependency : ModuleRootManager.getInstance(module).getDependencies()) addModule(dependency, true, modules);
  }

  private void run(Collection<VirtualFile> roots, boolean rebuild, CompileStatusNotification callback) {
    run(CompileContextImpl.scopeOf(myProject, roots), rebuild, callback);
  }

  /** Saves the documents, as the host does before it compiles, and compiles the files of the scope. */
  private void run(CompileScope scope, boolean rebuild, CompileStatusNotification callback) {
    FileDocumentManager.getInstance().saveAllDocuments();
    CompileContextImpl context = new CompileContextImpl(myProject, scope, rebuild);
    new Task.Backgroundable(myProject, "Compiling", true) {
      private boolean myAborted;

      @Override
      public void run(ProgressIndicator indicator) {
        context.setProgressIndicator(indicator);
        myAborted = !compile(context);
      }

      @Override
      public void onSuccess() {
        finished(context, myAborted, callback);
      }

      @Override
      public void onCancel() {
        finished(context, true, callback);
      }

      @Override
      public void onThrowable(Throwable error) {
        context.addMessage(CompilerMessageCategory.ERROR, String.valueOf(error), null, -1, -1);
        super.onThrowable(error);
        finished(context, true, callback);
      }
    }.queue();
  }

  /** Runs the tasks and compilers; false when a task before the compilation stops it. */
  private boolean compile(CompileContextImpl context) {
    for (CompileTask task : getBeforeTasks()) {
      context.getProgressIndicator().checkCanceled();
      if (!task.execute(context)) return false;
    }
    BuildManager.getInstance().build(context);
    for (Object compiler : Extensions.getExtensions("com.intellij.compiler")) {
      context.getProgressIndicator().checkCanceled();
      if (compiler instanceof FileProcessingCompiler) {
        FileProcessingCompiler processing = (FileProcessingCompiler) compiler;
        if (!processing.validateConfiguration(context.getCompileScope())) continue;
        FileProcessingCompiler.ProcessingItem[] items = processing.getProcessingItems(context);
        if (items.length > 0) processing.process(context, items);
      }
      else if (compiler instanceof InspectionValidator && ((InspectionValidator) compiler).isAvailableOnScope(context.getCompileScope())) {
        inspect((InspectionValidator) compiler, context);
      }
    }
    for (CompileTask task : getAfterTasks()) {
      context.getProgressIndicator().checkCanceled();
      task.execute(context);
    }
    return true;
  }

  /** Runs the validator's inspections over each of its files; each problem found is a message. */
  private void inspect(InspectionValidator validator, CompileContext context) {
    context.getProgressIndicator().setText(validator.getProgressIndicatorText());
    for (VirtualFile file : validator.getFilesToProcess(myProject, context)) {
      PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
      if (psiFile == null) continue;
      for (Class<?> toolClass : validator.getInspectionToolClasses(context)) {
        LocalInspectionTool tool;
        try {
          tool = (LocalInspectionTool) toolClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
          context.addMessage(CompilerMessageCategory.ERROR, "Cannot create " + toolClass.getName() + ": " + e, null, -1, -1);
          continue;
        }
        ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(myProject), psiFile, false);
        visit(psiFile, tool.buildVisitor(holder, false));
        for (ProblemDescriptor problem : holder.getResults()) {
          ProblemHighlightType type = problem.getHighlightType();
          boolean error = type == ProblemHighlightType.ERROR || type == ProblemHighlightType.GENERIC_ERROR || type == ProblemHighlightType.LIKE_UNKNOWN_SYMBOL;
          context.addMessage(error ? CompilerMessageCategory.ERROR : CompilerMessageCategory.WARNING, problem.getDescriptionTemplate(),
                             file.getUrl(), problem.getLineNumber() + 1, 1);
        }
      }
    }
  }

  /** Lets the visitor visit the element and each element under it. */
  public static void visit(PsiElement element, PsiElementVisitor visitor) {
    element.accept(visitor);
    for (PsiElement child : element.getChildren()) visit(child, visitor);
  }

  private void finished(CompileContextImpl context, boolean aborted, CompileStatusNotification callback) {
    int errors = context.getMessageCount(CompilerMessageCategory.ERROR);
    int warnings = context.getMessageCount(CompilerMessageCategory.WARNING);
    String summary = aborted ? "Compilation aborted" : "Compilation completed with " + errors + " errors and " + warnings + " warnings";
    context.showMessages(summary);
    Notifications.Bus.notify(new Notification("Compiler", "Compile", summary, errors > 0 ? NotificationType.ERROR : NotificationType.INFORMATION), myProject);
    if (callback != null) callback.finished(aborted, errors, warnings, context);
  }

  /** The registered tasks whose declaration says they run in the phase given (BEFORE or AFTER). */
  private static List<CompileTask> registeredTasks(String phase) {
    List<CompileTask> tasks = new ArrayList<>();
    for (Object task : Extensions.getExtensions("com.intellij.compiler.task")) {
      if (task instanceof CompileTask && phase.equals(taskPhases().get(task.getClass().getName()))) tasks.add((CompileTask) task);
    }
    return tasks;
  }

  /** The execute attribute of each compiler.task declared in the plug-in descriptors, by implementation class. */
  private static synchronized Map<String, String> taskPhases() {
    if (ourTaskPhases != null) return ourTaskPhases;
    ourTaskPhases = new HashMap<>();
    try {
      for (URL url : Collections.list(CompilerManager.class.getClassLoader().getResources("META-INF/plugin.xml"))) {
        try (InputStream in = url.openStream()) {
          NodeList tasks = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("compiler.task");
          for (int i = 0; i < tasks.getLength(); i++) {
            Element task = (Element) tasks.item(i);
            ourTaskPhases.put(task.getAttribute("implementation"), task.hasAttribute("execute") ? task.getAttribute("execute") : "BEFORE");
          }
        }
      }
    }
    catch (Exception e) {
      System.err.println("Cannot read the compile tasks of the plug-in descriptors: " + e);
    }
    return ourTaskPhases;
  }
}
