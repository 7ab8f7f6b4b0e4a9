// Stand-in for the IDE platform's trailing-space stripping filter extension (not the real platform).
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public abstract class StripTrailingSpacesFilterFactory {
  public abstract StripTrailingSpacesFilter createFilter(Project project, Document document);
}
