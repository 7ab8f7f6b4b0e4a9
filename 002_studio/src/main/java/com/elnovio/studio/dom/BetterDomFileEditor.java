package com.elnovio.studio.dom;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.ui.BasicDomElementComponent;

import java.util.function.Supplier;

import javax.swing.JComponent;

/**
 * File editor showing a DOM form for its file. The form is built on first use from the supplier;
 * it is reset from the file when the editor is selected and after each change of the file, and
 * committed when it is left.
 */
public class BetterDomFileEditor<T extends BasicDomElementComponent> extends UserDataHolderBase implements FileEditor, IStateProvider {
  private final Project myProject;
  private final VirtualFile myFile;
  private final String myName;
  private final Supplier<T> myComponentFactory;
  private T myComponent;

  public BetterDomFileEditor(Project project, VirtualFile file, String name, Supplier<T> componentFactory) {
    myProject = project;
    myFile = file;
    myName = name;
    myComponentFactory = componentFactory;
    FileDocumentManager.getInstance().getDocument(file).addDocumentListener(new DocumentAdapter() {
      @Override
      public void documentChanged(DocumentEvent event) {
        // Once the change is done, so that the form reads the file as changed.
        ApplicationManager.getApplication().invokeLater(() -> {
          if (myComponent != null) {
            myComponent.reset();
          }
        });
      }
    }, this);
  }

  public T getDomComponent() {
    if (myComponent == null) {
      myComponent = myComponentFactory.get();
    }
    return myComponent;
  }

  public Project getProject() {
    return myProject;
  }

  public XmlFile getPsiFile() {
    return (XmlFile) PsiManager.getInstance(myProject).findFile(myFile);
  }

  @Override
  public VirtualFile getFile() {
    return myFile;
  }

  @Override
  public JComponent getComponent() {
    return getDomComponent().getComponent();
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public boolean isValid() {
    return myFile.isValid();
  }

  @Override
  public void selectNotify() {
    getDomComponent().reset();
  }

  @Override
  public void deselectNotify() {
    getDomComponent().commit();
  }

  /**
   * Asks the form for its state when it can give one.
   */
  @Override
  public void getState(EditorState state) {
    if (getDomComponent() instanceof IStateProvider) {
      ((IStateProvider) getDomComponent()).getState(state);
    }
  }

  @Override
  public void dispose() {
    if (myComponent != null) {
      myComponent.dispose();
    }
  }
}
