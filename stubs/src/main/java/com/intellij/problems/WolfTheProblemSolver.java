// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.problems;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WolfTheProblemSolver {
  private static final Map<Project, WolfTheProblemSolver> ourInstances = new WeakHashMap<>();
  private final Map<VirtualFile, Collection<Problem>> myProblems = new HashMap<>();
  private final List<ProblemListener> myListeners = new ArrayList<>();

  public static synchronized WolfTheProblemSolver getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new WolfTheProblemSolver());
  }

  public boolean isProblemFile(VirtualFile virtualFile) {
    Collection<Problem> problems = myProblems.get(virtualFile);
    return problems != null && !problems.isEmpty();
  }

  public void reportProblems(VirtualFile file, Collection<Problem> problems) {
    boolean had = isProblemFile(file);
    myProblems.put(file, new ArrayList<>(problems));
    boolean has = isProblemFile(file);
    for (ProblemListener listener : new ArrayList<>(myListeners)) {
      if (has && !had) {
        listener.problemsAppeared(file);
      }
      else if (!has && had) {
        listener.problemsDisappeared(file);
      }
      else {
        listener.problemsChanged(file);
      }
    }
  }

  public void clearProblems(VirtualFile file) {
    reportProblems(file, new ArrayList<>());
  }

  /**
   * The parent disposable is ignored, so the listener stays registered for good, unlike the
   * platform, which drops it when that disposable is disposed.
   */
  public void addProblemListener(ProblemListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
  }

  public abstract static class ProblemListener {
    public void problemsAppeared(VirtualFile file) {
    }

    public void problemsChanged(VirtualFile file) {
    }

    public void problemsDisappeared(VirtualFile file) {
    }
  }
}
