// Stand-in for the IDE platform's project patching on open (nothing to patch here) (not the real platform).
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;

public class PatchProjectUtil {
  public static void patchProject(Project project) {
  }
}
