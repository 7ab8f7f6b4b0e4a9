/*
 * Bundles a project with a CodegenMessage built for it, and as a user data holder it can carry
 * additional keyed values.
 */
package com.elnovio.studio.codegen;

import com.elnovio.studio.datacollection.CodegenMessage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

@SuppressWarnings("WeakerAccess")
public class CodegenContext extends UserDataHolderBase {
  public final Project project;
  public final CodegenMessage message;

  public CodegenContext(Project project) {
    this.project = project;
    this.message = new CodegenMessage(project);
  }
}
