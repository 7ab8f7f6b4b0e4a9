// Stand-in for the IDE platform's main frame window (not the real platform).
package com.intellij.openapi.wm.impl;

import com.intellij.ide.DataManager;
import com.intellij.ide.IdeView;
import com.intellij.ide.projectView.impl.ProjectViewTree;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.impl.ActionMenu;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The window of a file's editors in a project: a menu bar of the registered main menu, the keyboard
 * shortcuts of the registered actions, a project view at the left, and the data the actions ask for
 * (the project, the file, its PSI file, the selected editor, the module, and a view of the file's
 * folder to create in); while the project view has the focus, its selection is the file. The
 * documents are saved when the program loses the focus, and the files changed outside are read
 * again when it gains it.
 */
public class IdeFrameImpl extends JFrame implements IdeFrame, DataProvider {
  private Project myProject;
  private VirtualFile myFile;
  private Supplier<FileEditor> mySelectedEditor;

  public IdeFrameImpl() {
  }

  public IdeFrameImpl(String title) {
    super(title);
  }

  public IdeFrameImpl(String title, Project project, VirtualFile file, Supplier<FileEditor> selectedEditor) {
    super(title);
    myProject = project;
    myFile = file;
    mySelectedEditor = selectedEditor;
    setJMenuBar(new IdeMenuBar(this::getActionContext));
    for (Map.Entry<KeyStroke, AnAction> e : ActionManager.getInstance().getShortcutActions().entrySet()) {
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(e.getKey(), e.getValue());
      getRootPane().getActionMap().put(e.getValue(), new AbstractAction() {
        public void actionPerformed(ActionEvent ev) {
          ActionMenu.perform(e.getValue(), ActionPlaces.MAIN_MENU, getActionContext());
        }
      });
    }
    addWindowFocusListener(new WindowAdapter() {
      @Override
      public void windowLostFocus(WindowEvent e) {
        if (e.getOppositeWindow() == null) FileDocumentManager.getInstance().saveAllDocuments();
      }

      @Override
      public void windowGainedFocus(WindowEvent e) {
        if (e.getOppositeWindow() == null) LocalFileSystem.getInstance().refresh(false);
      }
    });
    ProjectViewTree projectView = new ProjectViewTree(project);
    JScrollPane scroll = new JScrollPane(projectView);
    scroll.setPreferredSize(new Dimension(220, 0));
    getContentPane().add(scroll, BorderLayout.WEST);
    // the editor, not the project view, has the focus first
    setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
      @Override
      public Component getDefaultComponent(Container root) {
        Component first = super.getDefaultComponent(root);
        return first == projectView ? getComponentAfter(root, first) : first;
      }
    });
  }

  /**
   * The data context of the component that has the focus in the window (not counting the menu's
   * hold of it while a menu is open), else of the window.
   */
  public DataContext getActionContext() {
    Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    if (focused == null || SwingUtilities.getWindowAncestor(focused) != this) focused = getMostRecentFocusOwner();
    return DataManager.getInstance().getDataContext(focused != null ? focused : this);
  }

  public Project getProject() {
    return myProject;
  }

  /** The editor of the file that the window shows. */
  public FileEditor getSelectedEditor() {
    return mySelectedEditor.get();
  }

  public JComponent getComponent() {
    return getRootPane();
  }

  public Object getData(String dataId) {
    if (myProject == null) return null;
    if (CommonDataKeys.PROJECT.is(dataId)) return myProject;
    if (myFile == null || !myFile.isValid()) return null;
    Object data = getFileData(myProject, new VirtualFile[]{myFile}, dataId);
    if (data != null) return data;
    FileEditor editor = mySelectedEditor.get();
    if (PlatformDataKeys.FILE_EDITOR.is(dataId)) return editor;
    if (CommonDataKeys.EDITOR.is(dataId)) return editor instanceof TextEditor ? ((TextEditor) editor).getEditor() : null;
    return null;
  }

  /**
   * The data of selected files: the files, the first one's PSI file and module, the module itself
   * where the first one is its content root (the module's node), and a view of the first one's
   * folder (or of the first one, a folder) to create in.
   */
  public static Object getFileData(Project project, VirtualFile[] files, String dataId) {
    VirtualFile file = files[0];
    if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) return file;
    if (CommonDataKeys.VIRTUAL_FILE_ARRAY.is(dataId)) return files;
    if (CommonDataKeys.PSI_FILE.is(dataId)) return PsiManager.getInstance(project).findFile(file);
    if (LangDataKeys.MODULE.is(dataId)) return ModuleUtilCore.findModuleForFile(file, project);
    if (LangDataKeys.MODULE_CONTEXT.is(dataId)) {
      Module module = ModuleUtilCore.findModuleForFile(file, project);
      return module != null && Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots()).contains(file) ? module : null;
    }
    VirtualFile folder = file.isDirectory() ? file : file.getParent();
    if (LangDataKeys.IDE_VIEW.is(dataId)) return folder == null ? null : new FolderView(PsiManager.getInstance(project).findDirectory(folder));
    return null;
  }

  /** A folder, where creating actions create. */
  private static class FolderView implements IdeView {
    private final PsiDirectory myDirectory;

    FolderView(PsiDirectory directory) {
      myDirectory = directory;
    }

    public PsiDirectory[] getDirectories() {
      return myDirectory == null ? new PsiDirectory[0] : new PsiDirectory[]{myDirectory};
    }

    public PsiDirectory getOrChooseDirectory() {
      return myDirectory;
    }

    /** Opens the file of an element made there (a file, or a class in its file) in its editor, as the project view does with the file it selects. */
    public void selectElement(PsiElement element) {
      PsiFile file = element.getContainingFile();
      if (file != null) FileEditorManager.getInstance(element.getProject()).openFile(file.getVirtualFile(), true);
    }
  }
}
