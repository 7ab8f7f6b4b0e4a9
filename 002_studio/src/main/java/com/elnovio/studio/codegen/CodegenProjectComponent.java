/*
 * Generators are created from the extension point on the first getGenerators call and cached.
 * projectOpened connects one listener to both the file-change and document-transaction topics,
 * then calls init on each generator. Full and incremental generation both go through runTask.
 * runTask counts the task as active, then queues a background task that resets the monitor for a
 * new run id before doing the work. An exception from one generator is reported to the monitor and
 * the loop goes on with the next generator and module.
 */
package com.elnovio.studio.codegen;

import com.google.common.collect.SetMultimap;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.impl.PsiDocumentTransactionListener;
import com.intellij.util.messages.MessageBusConnection;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Owns the project's code generators: creates them from the registered extensions, listens for
 * changed files and runs full or incremental generation as background tasks, one at a time.
 */
public class CodegenProjectComponent implements ProjectComponent {
  private static final Logger LOG = Logger.getInstance(CodegenProjectComponent.class);

  private final Project _project;
  private final CodegenMonitor _monitor;
  /**
   * One permit. This class never acquires it itself; it only hands it out through
   * getCodegenSemaphore.
   */
  private final Semaphore _codegenSemaphore = new Semaphore(1);
  /**
   * Raised when a task is queued and lowered when its run ends, so isCodegenActive stays true from
   * queueing to completion.
   */
  private final AtomicInteger _activeCount = new AtomicInteger();
  /**
   * Null until getGenerators first runs; it is never rebuilt after that.
   */
  private List<IJCodeGenerator> _allGenerators;
  /**
   * Null means no filter, so every cached generator is used.
   */
  private Class<? extends IJCodeGenerator> _enabledCodegen;
  private MessageBusConnection _connection;

  public CodegenProjectComponent(Project project) {
    _project = project;
    _monitor = new CodegenMonitor(LOG, project);
  }

  public static CodegenProjectComponent getInstance(Project project) {
    return project.getComponent(CodegenProjectComponent.class);
  }

  @Override
  public void projectOpened() {
    CodegenFileChangeListener listener = new CodegenFileChangeListener(_project);
    // The connection is given the project as its parent disposable; projectClosed also disconnects
    // it explicitly.
    _connection = _project.getMessageBus().connect(_project);
    _connection.subscribe(VirtualFileManager.VFS_CHANGES, listener);
    _connection.subscribe(PsiDocumentTransactionListener.TOPIC, listener);
    // getGenerators applies the enabled filter, so only generators of the enabled class get init
    // when a filter is already set.
    for (IJCodeGenerator generator : getGenerators()) {
      generator.init(_project);
    }
  }

  @Override
  public void projectClosed() {
    if (_connection != null) {
      _connection.disconnect();
      // Cleared so that a second projectClosed finds nothing to disconnect.
      _connection = null;
    }
  }

  /**
   * The generators that run: all registered ones, or only the enabled one when set.
   */
  public List<IJCodeGenerator> getGenerators() {
    if (_allGenerators == null) {
      _allGenerators = new ArrayList<>(Arrays.asList(CodegenExtensionPoint.createGeneratorInstances()));
    }
    if (_enabledCodegen == null) {
      // A read-only view of the cache; the filtered branch below instead returns a fresh list on
      // each call.
      return Collections.unmodifiableList(_allGenerators);
    }
    // isInstance also accepts subclasses. For example, with a filter of class A, generators of A
    // and of any subclass of A remain.
    return _allGenerators.stream().filter(_enabledCodegen::isInstance).collect(Collectors.toList());
  }

  /**
   * Returns the first match in getGenerators order, or null when there is none. A generator
   * excluded by the enabled filter is also not found.
   */
  public <T extends IJCodeGenerator> T getCodeGenerator(Class<T> generatorClass) {
    for (IJCodeGenerator generator : getGenerators()) {
      if (generatorClass.isInstance(generator)) {
        return generatorClass.cast(generator);
      }
    }
    return null;
  }

  /**
   * Limits generation to generators of the given class; null enables all of them again.
   */
  public void setEnabledCodegen(Class<? extends IJCodeGenerator> generatorClass) {
    _enabledCodegen = generatorClass;
  }

  public CodegenMonitor getMonitor() {
    return _monitor;
  }

  public Semaphore getCodegenSemaphore() {
    return _codegenSemaphore;
  }

  public boolean isCodegenActive() {
    return _activeCount.get() > 0;
  }

  public void runFullGeneration() {
    runFullGeneration(null);
  }

  /**
   * Rebuilds the output of every generator of the given class (all when null) for every module
   * it can process.
   */
  public void runFullGeneration(Class<? extends IJCodeGenerator> generatorClass) {
    // The generator list is fixed here on the calling thread, but the modules are read only when
    // the task runs.
    List<IJCodeGenerator> generators = getGenerators().stream()
      .filter(g -> generatorClass == null || generatorClass.isInstance(g))
      .collect(Collectors.toList());
    runTask("Generating code", indicator -> {
      for (Module module : ModuleManager.getInstance(_project).getModules()) {
        for (IJCodeGenerator generator : generators) {
          // Cancellation is checked before each generator and module pair, so a cancel stops the
          // run between generate calls.
          indicator.checkCanceled();
          if (generator.canProcessModule(module)) {
            // Empty change lists together with rebuild set to true ask for the module's whole
            // output.
            generate(generator, module, Collections.emptyList(), Collections.emptyList(), true);
          }
        }
      }
    });
  }

  /**
   * Runs each generator over the files changed and deleted for it, module by module.
   */
  public void runIncrementalGeneration(SetMultimap<IJCodeGenerator, CodegenPath> updatedFiles,
                                       SetMultimap<IJCodeGenerator, CodegenPath> deletedFiles, String id) {
    runTask("Generating code", indicator -> {
      // The union of both key sets means a generator with only deletions still runs, and each
      // generator runs only once.
      Set<IJCodeGenerator> generators = new java.util.LinkedHashSet<>(updatedFiles.keySet());
      generators.addAll(deletedFiles.keySet());
      for (IJCodeGenerator generator : generators) {
        // For example, if a generator has an updated file in M1 and a deleted file in M2, the
        // modules are {M1, M2}. It then runs for M1 with that one changed path, and for M2 with
        // that one deleted path.
        Set<Module> modules = new java.util.LinkedHashSet<>();
        updatedFiles.get(generator).forEach(p -> modules.add(p.getModule()));
        deletedFiles.get(generator).forEach(p -> modules.add(p.getModule()));
        for (Module module : modules) {
          indicator.checkCanceled();
          generate(generator, module, pathsOf(updatedFiles.get(generator), module), pathsOf(deletedFiles.get(generator), module), false);
        }
      }
    });
  }

  private static List<Path> pathsOf(Set<CodegenPath> paths, Module module) {
    // Keeps only the entries of this module; the set has already merged duplicate file and module
    // pairs.
    return paths.stream().filter(p -> module.equals(p.getModule()))
      .map(p -> CodegenUtil.toPath(p.getFile())).collect(Collectors.toList());
  }

  private void generate(IJCodeGenerator generator, Module module, List<Path> changed, List<Path> deleted, boolean rebuild) {
    try {
      generator.generate(module, changed, deleted, rebuild, new CodegenContext(_project));
    }
    catch (Exception e) {
      // Reported with no file and a position of 0,0, with the generator's name before the message.
      _monitor.error(null, 0, 0, generator.getName() + ": " + e.getMessage(), e);
    }
  }

  private interface Work {
    void run(ProgressIndicator indicator);
  }

  private void runTask(String title, Work work) {
    _activeCount.incrementAndGet();
    // Incrementing happens on the caller's thread before queue, so the count is already up when
    // the caller returns.
    new CodegenTask(_project, title, true) {
      @Override
      protected void doRun(ProgressIndicator indicator) {
        try {
          // The monitor gets this run's indicator and a new id, and clears the old messages
          // against that id before any work starts.
          UUID uuid = UUID.randomUUID();
          _monitor.setProgress(indicator);
          _monitor.setUUID(uuid);
          _monitor.clearOldMessages(uuid);
          work.run(indicator);
        }
        finally {
          // In finally, so the count also drops when the work throws or is cancelled.
          _activeCount.decrementAndGet();
        }
      }
    }.queue();
  }
}
