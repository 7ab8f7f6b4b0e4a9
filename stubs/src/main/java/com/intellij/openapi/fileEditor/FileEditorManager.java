// Stand-in for the IDE platform's open editors of a project (not the real platform).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import java.util.List;

public abstract class FileEditorManager {
  public static FileEditorManager getInstance(Project project) {
    // Taken from FileEditorManagerImpl here rather than looked up as the project's service, as the
    // platform does.
    return FileEditorManagerImpl.getInstance(project);
  }

  public abstract FileEditor[] openFile(VirtualFile file, boolean focusEditor);

  public abstract void closeFile(VirtualFile file);

  public abstract Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor);

  public abstract Editor getSelectedTextEditor();

  public abstract boolean isFileOpen(VirtualFile file);

  public abstract VirtualFile[] getOpenFiles();

  public abstract VirtualFile[] getSelectedFiles();

  public abstract FileEditor[] getSelectedEditors();

  public abstract FileEditor getSelectedEditor(VirtualFile file);

  public abstract FileEditor[] getEditors(VirtualFile file);

  public abstract FileEditor[] getAllEditors(VirtualFile file);

  public abstract FileEditor[] getAllEditors();

  public abstract void showEditorAnnotation(FileEditor editor, JComponent annotationComponent);

  public abstract void removeEditorAnnotation(FileEditor editor, JComponent annotationComponent);

  public abstract void addTopComponent(FileEditor editor, JComponent component);

  public abstract void removeTopComponent(FileEditor editor, JComponent component);

  public abstract void addBottomComponent(FileEditor editor, JComponent component);

  public abstract void removeBottomComponent(FileEditor editor, JComponent component);

  public abstract void addFileEditorManagerListener(FileEditorManagerListener listener);

  public abstract void addFileEditorManagerListener(FileEditorManagerListener listener, Disposable parentDisposable);

  public abstract void removeFileEditorManagerListener(FileEditorManagerListener listener);

  public abstract List<FileEditor> openEditor(OpenFileDescriptor descriptor, boolean focusEditor);

  public abstract Project getProject();

  public abstract void registerExtraEditorDataProvider(EditorDataProvider provider, Disposable parentDisposable);

  public abstract Object getData(String dataId, Editor editor, Caret caret);

  public abstract void setSelectedEditor(VirtualFile file, String fileEditorProviderId);

  public abstract void runWhenLoaded(Editor editor, Runnable runnable);
}
