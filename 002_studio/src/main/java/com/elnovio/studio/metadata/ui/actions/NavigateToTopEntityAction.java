/*
 * Points the top-file link at the first of the entity's other source files, in the order that
 * MDUtil.sortEntitiesByExt gives.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;

public class NavigateToTopEntityAction extends NavigateToTopFileAction {

  public NavigateToTopEntityAction(EditorContext context) {
    super(context);
  }

  @Override
  protected VirtualFile getTopFile() {
    final XmlTag rootTag = context.xmlFile().getRootTag();
    if (rootTag == null) {
      return null;
    }
    final String typeName = MDUtil.getEntityName(rootTag);
    if (typeName != null) {
      final Project project = context.getProject();
      // The sources are copied so that the remove and sort below change only this local list.
      final List<VirtualFile> sources = new ArrayList<VirtualFile>(MDUtil.getEntitySourceFiles(project, typeName));
      sources.remove(context.getVirtualFile());
      MDUtil.sortEntitiesByExt(sources);
      if (!sources.isEmpty()) {
        return sources.get(0);
      }
    }
    // Reached when there is no root tag, no entity name, or no source besides the current file.
    return null;
  }
}
