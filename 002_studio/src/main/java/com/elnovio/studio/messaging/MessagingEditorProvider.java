package com.elnovio.studio.messaging;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.editor.StudioEditorProvider;
import com.elnovio.studio.messaging.dom.MessagingConfig;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomManager;

import org.jetbrains.annotations.NotNull;

public class MessagingEditorProvider extends StudioEditorProvider {

  public static final String ID = "Messaging";

  public MessagingEditorProvider() {
    super(ID);
  }

  @Override
  public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
    // The messaging file is plain XML known by its name, so only GW projects get this editor.
    return StudioUtilities.isGWProject(project) && MessagingUtil.isMessagingFile(file);
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new BetterDomFileEditor<>(project, file, getEditorName(), () -> {
      XmlFile xmlFile = (XmlFile) PsiManager.getInstance(project).findFile(file);
      return new MessagingEditor(xmlFile, DomManager.getDomManager(project).getFileElement(xmlFile, MessagingConfig.class));
    });
  }
}
