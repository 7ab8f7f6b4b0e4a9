/*
 * Runs a background task while holding a project-wide semaphore, so codegen tasks run one at a
 * time. Cancellation or an interrupt stops the wait, but `doRun` still runs without a permit, and
 * the permit is released only if it was acquired.
 */
package com.elnovio.studio.codegen;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class CodegenTask extends Task.Backgroundable {

  public CodegenTask(Project project, String title, boolean canBeCancelled) {
    super(project, title, canBeCancelled);
  }

  @Override
  public final void run(final ProgressIndicator indicator) {
    Semaphore semaphore = CodegenProjectComponent.getInstance(myProject).getCodegenSemaphore();
    boolean acquired = false;
    try {
      try {
        while (!acquired) {
          // Waiting in 300 ms slices lets the loop check for cancellation between attempts.
          acquired = semaphore.tryAcquire(300, TimeUnit.MILLISECONDS);
          if (acquired || indicator.isCanceled()) {
            break;
          }
        }
      } catch (InterruptedException e) {
        // do work anyway
      }
      doRun(indicator);
    } finally {
      try {
        indicator.stop();
      } finally {
        // This sits in a nested finally, so the permit is released even if `indicator.stop()`
        // throws.
        if (acquired) {
          semaphore.release();
        }
      }
    }

  }

  protected abstract void doRun(ProgressIndicator indicator);
}
