// Stand-in for the IDE platform's open editors of a project, each file in its own window (not the real platform).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.EditorDataProvider;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.wm.impl.IdeFrameImpl;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileEditorManagerImpl extends FileEditorManagerEx {
  private static final Map<Project, FileEditorManagerImpl> ourInstances = new WeakHashMap<>();
  private final Project myProject;
  private final Map<VirtualFile, FileEditor[]> myEditors = new LinkedHashMap<>();
  private final Map<VirtualFile, IdeFrameImpl> myFrames = new LinkedHashMap<>();
  private final List<FileEditorManagerListener> myListeners = new CopyOnWriteArrayList<>();
  private VirtualFile mySelected;

  /** As the host does, the editors of a file deleted, or of a file under a folder deleted, are closed before it goes. */
  private FileEditorManagerImpl(Project project) {
    myProject = project;
    VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileListener() {
      @Override
      public void beforeFileDeletion(VirtualFileEvent event) {
        for (VirtualFile file : getOpenFiles()) if (VfsUtilCore.isAncestor(event.getFile(), file, false)) closeFile(file);
      }
    }, project);
  }

  public static synchronized FileEditorManagerImpl getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, FileEditorManagerImpl::new);
  }

  /** Opens the file in the editors of every registered provider that accepts it, shown in a window of its own. */
  public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
    // The focusEditor flag is ignored here; the platform moves focus to the opened editor when it
    // is true.
    FileEditor[] open = myEditors.get(file);
    if (open != null) {
      select(file);
      return open;
    }
    ApplicationManager.getApplication().getMessageBus().syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER).beforeFileOpened(this, file);
    List<FileEditor> editors = new ArrayList<>();
    for (FileEditorProvider provider : FileEditorProviderManagerImpl.getInstance().getProviders(myProject, file)) {
      try {
        editors.add(provider.createEditor(myProject, file));
      }
      catch (RuntimeException | LinkageError e) {
        System.err.println("Editor of " + provider.getClass().getName() + " failed for " + file.getPath() + ":");
        e.printStackTrace();
      }
    }
    FileEditor[] result = editors.toArray(FileEditor.EMPTY_ARRAY);
    myEditors.put(file, result);
    mySelected = file;
    if (result.length > 0 && !GraphicsEnvironment.isHeadless()) showFrame(file, result);
    ApplicationManager.getApplication().getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file);
    for (FileEditorManagerListener l : myListeners) l.fileOpened(this, file);
    for (FileEditor e : result) e.selectNotify();
    com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx.getInstanceEx(myProject).fileOpened(file, result);
    return result;
  }

  /** The file's editors in a window of their own, the IDE frame of the project while it is active. */
  private void showFrame(VirtualFile file, FileEditor[] editors) {
    JTabbedPane tabs = editors.length == 1 ? null : new JTabbedPane(JTabbedPane.BOTTOM);
    IdeFrameImpl frame = new IdeFrameImpl(tabTitle(file) + " - " + myProject.getName(), myProject, file,
        () -> tabs == null ? editors[0] : editors[Math.max(0, tabs.getSelectedIndex())]);
    if (tabs == null) {
      frame.getContentPane().add(editors[0].getComponent(), BorderLayout.CENTER);
    }
    else {
      for (FileEditor e : editors) tabs.addTab(e.getName(), e.getComponent());
      // as the platform does on switching the tabs of a file: the tab left is deselected, the tab shown selected
      tabs.addChangeListener(new ChangeListener() {
        private FileEditor mySelectedEditor = editors[0];
        public void stateChanged(ChangeEvent event) {
          mySelectedEditor.deselectNotify();
          mySelectedEditor = editors[tabs.getSelectedIndex()];
          mySelectedEditor.selectNotify();
        }
      });
      frame.getContentPane().add(tabs, BorderLayout.CENTER);
    }
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowActivated(WindowEvent e) {
        mySelected = file;
      }

      @Override
      public void windowClosed(WindowEvent e) {
        if (myFrames.get(file) == frame) closeFile(file);
      }
    });
    frame.setSize(1000, 700);
    frame.setLocationByPlatform(true);
    myFrames.put(file, frame);
    frame.setVisible(true);
  }

  /** The title that the first registered tab title provider gives the file, else the file's name. */
  private String tabTitle(VirtualFile file) {
    for (Object p : Extensions.getRootArea().getExtensionPoint("com.intellij.editorTabTitleProvider").getExtensions()) {
      String title = ((EditorTabTitleProvider) p).getEditorTabTitle(myProject, file);
      if (title != null) return title;
    }
    return file.getName();
  }

  private void select(VirtualFile file) {
    mySelected = file;
    IdeFrameImpl frame = myFrames.get(file);
    if (frame != null) frame.toFront();
  }

  /** Closes the file's editors and window, saving the documents first; as the host does, the editor shown is deselected before the editors are disposed. */
  public void closeFile(VirtualFile file) {
    if (!myEditors.containsKey(file)) return;
    IdeFrameImpl frame = myFrames.remove(file);
    if (frame != null) frame.getSelectedEditor().deselectNotify();
    FileDocumentManager.getInstance().saveAllDocuments();
    FileEditor[] editors = myEditors.remove(file);
    if (frame != null) frame.dispose();
    for (FileEditor e : editors) Disposer.dispose(e);
    if (file.equals(mySelected)) mySelected = null;
    ApplicationManager.getApplication().getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file);
    for (FileEditorManagerListener l : myListeners) l.fileClosed(this, file);
  }

  /**
   * Only the descriptor's file is used here, so the caret stays where it is, whereas the platform
   * also navigates to the descriptor's position.
   */
  public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    for (FileEditor e : openFile(descriptor.getFile(), focusEditor)) {
      if (e instanceof TextEditor) return ((TextEditor) e).getEditor();
    }
    return null;
  }

  /** Opens the file's editors with the caret of its text editor at the descriptor's offset. */
  public List<FileEditor> openEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    FileEditor[] editors = openFile(descriptor.getFile(), focusEditor);
    for (FileEditor e : editors) {
      if (e instanceof TextEditor && descriptor.getOffset() >= 0) ((TextEditor) e).getEditor().getCaretModel().moveToOffset(descriptor.getOffset());
    }
    return Arrays.asList(editors);
  }

  public Editor getSelectedTextEditor() {
    FileEditor e = mySelected == null ? null : getSelectedEditor(mySelected);
    return e instanceof TextEditor ? ((TextEditor) e).getEditor() : null;
  }

  public boolean isFileOpen(VirtualFile file) {
    return myEditors.containsKey(file);
  }

  public VirtualFile[] getOpenFiles() {
    return myEditors.keySet().toArray(VirtualFile.EMPTY_ARRAY);
  }

  public VirtualFile[] getSelectedFiles() {
    return mySelected == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{mySelected};
  }

  public FileEditor[] getSelectedEditors() {
    FileEditor e = mySelected == null ? null : getSelectedEditor(mySelected);
    return e == null ? FileEditor.EMPTY_ARRAY : new FileEditor[]{e};
  }

  /**
   * This always gives the file's first editor, not the tab shown in its window; the platform gives
   * the editor selected for the file.
   */
  public FileEditor getSelectedEditor(VirtualFile file) {
    FileEditor[] editors = myEditors.get(file);
    return editors == null || editors.length == 0 ? null : editors[0];
  }

  public FileEditor[] getEditors(VirtualFile file) {
    return getAllEditors(file);
  }

  public FileEditor[] getAllEditors(VirtualFile file) {
    FileEditor[] editors = myEditors.get(file);
    return editors == null ? FileEditor.EMPTY_ARRAY : editors;
  }

  public FileEditor[] getAllEditors() {
    return myEditors.values().stream().flatMap(Arrays::stream).toArray(FileEditor[]::new);
  }

  public EditorWindow getCurrentWindow() {
    return mySelected == null ? null : new EditorWindow(mySelected);
  }

  /**
   * Annotation components are dropped here; the platform displays them with the editor.
   */
  public void showEditorAnnotation(FileEditor editor, JComponent annotationComponent) {
  }

  public void removeEditorAnnotation(FileEditor editor, JComponent annotationComponent) {
  }

  /**
   * Top and bottom components are dropped in this stub; the platform adds them above or below the
   * editor.
   */
  public void addTopComponent(FileEditor editor, JComponent component) {
  }

  public void removeTopComponent(FileEditor editor, JComponent component) {
  }

  public void addBottomComponent(FileEditor editor, JComponent component) {
  }

  public void removeBottomComponent(FileEditor editor, JComponent component) {
  }

  public void addFileEditorManagerListener(FileEditorManagerListener listener) {
    myListeners.add(listener);
  }

  public void addFileEditorManagerListener(FileEditorManagerListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  public void removeFileEditorManagerListener(FileEditorManagerListener listener) {
    myListeners.remove(listener);
  }

  public Project getProject() {
    return myProject;
  }

  public void registerExtraEditorDataProvider(EditorDataProvider provider, Disposable parentDisposable) {
  }

  /**
   * This is always null in this stub, and registered extra data providers are ignored; the
   * platform asks those providers for the data.
   */
  public Object getData(String dataId, Editor editor, Caret caret) {
    return null;
  }

  /**
   * The provider id is ignored; the platform selects that provider's editor for the file.
   */
  public void setSelectedEditor(VirtualFile file, String fileEditorProviderId) {
    select(file);
  }

  /**
   * This runs at once; the platform defers it until the editor has finished loading.
   */
  public void runWhenLoaded(Editor editor, Runnable runnable) {
    runnable.run();
  }
}
