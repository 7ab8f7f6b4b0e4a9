// Stand-in for the IDE platform's validator running inspections (not the real platform).
package com.intellij.openapi.compiler.util;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.function.Supplier;

public abstract class InspectionValidator {
  private final String myDescription;
  private final String myProgressIndicatorText;
  private final Supplier<?> myInspections;

  protected InspectionValidator(String description, String progressIndicatorText, Supplier<?> inspections) {
    myDescription = description;
    myProgressIndicatorText = progressIndicatorText;
    myInspections = inspections;
  }

  public String getDescription() {
    return myDescription;
  }

  public String getProgressIndicatorText() {
    return myProgressIndicatorText;
  }

  public boolean isAvailableOnScope(CompileScope scope) {
    return true;
  }

  /**
   * This stub always returns an empty list, whereas in the platform this method is abstract and
   * each validator names the files it checks.
   */
  public Collection<VirtualFile> getFilesToProcess(Project project, CompileContext context) {
    return Collections.emptyList();
  }

  /** The inspection classes that the validator was made with. */
  public Class<?>[] getInspectionToolClasses(CompileContext context) {
    Object inspections = myInspections.get();
    return inspections instanceof Class<?>[] ? (Class<?>[]) inspections : new Class<?>[0];
  }
}
