/*
 * Opens a rule set file directly at the given offset with a plain descriptor, with no
 * rule-specific redirection.
 */
package com.elnovio.studio.rules.lang;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class GosuRuleSetFileProvider {

  public OpenFileDescriptor getOpenFileDescriptor(Project project, VirtualFile virtualFile, int offset ) {
    return new OpenFileDescriptor( project, virtualFile,	offset );
  }

}
