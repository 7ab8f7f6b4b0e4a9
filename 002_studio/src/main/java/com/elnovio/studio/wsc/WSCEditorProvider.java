/*
 * Opens web service collection files in their own editor under the id "WSC". Files are picked by
 * WSCUtil.isWSCFile. The WSCEditor is not built here: a supplier handed to BetterDomFileEditor
 * finds the file's XML and its WSCollection DOM root and builds the editor when it is called.
 */
package com.elnovio.studio.wsc;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.editor.StudioEditorProvider;
import com.elnovio.studio.wsc.dom.WSCollection;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomManager;

import org.jetbrains.annotations.NotNull;

public class WSCEditorProvider extends StudioEditorProvider {

  public static final String ID = "WSC";

  public WSCEditorProvider() {
    super(ID);
  }

  @Override
  public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
    return WSCUtil.isWSCFile(file);
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new BetterDomFileEditor<>(project, file, getEditorName(), () -> {
      // The cast requires that the PSI file of an accepted file is an XmlFile; any other type
      // throws ClassCastException.
      XmlFile xmlFile = (XmlFile) PsiManager.getInstance(project).findFile(file);
      return new WSCEditor(project, file, DomManager.getDomManager(project).getFileElement(xmlFile, WSCollection.class).getRootElement());
    });
  }
}
