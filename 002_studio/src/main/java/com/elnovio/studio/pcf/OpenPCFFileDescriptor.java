package com.elnovio.studio.pcf;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;

/**
 * Opens a page file in its editor with the given element selected.
 */
public class OpenPCFFileDescriptor extends OpenFileDescriptor {
  private final XmlTag _node;

  public OpenPCFFileDescriptor(Project project, VirtualFile file, XmlTag node) {
    super(project, file);
    _node = node;
  }

  public XmlTag getNode() {
    return _node;
  }
}
