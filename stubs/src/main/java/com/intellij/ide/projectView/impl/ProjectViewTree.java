// Stand-in for the IDE platform's project view tree (not the real platform).
package com.intellij.ide.projectView.impl;

import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.wm.impl.IdeFrameImpl;
import com.intellij.util.messages.MessageBusConnection;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

/**
 * The folders and files of the project's content roots, folders first, as they are after each change of
 * the file system; a double click opens a file in its editors. Its selection is what actions get from it
 * while it has the focus.
 */
public class ProjectViewTree extends JTree implements DataProvider {
  private final Project myProject;
  private final List<TreeModelListener> myListeners = new ArrayList<>();
  private MessageBusConnection myConnection;

  public ProjectViewTree(Project project) {
    myProject = project;
    setModel(new FileTreeModel());
    setRootVisible(false);
    setShowsRootHandles(true);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        VirtualFile file = getSelectedFile();
        if (e.getClickCount() == 2 && file != null && !file.isDirectory()) FileEditorManager.getInstance(myProject).openFile(file, true);
      }
    });
  }

  public void addNotify() {
    super.addNotify();
    myConnection = ApplicationManager.getApplication().getMessageBus().connect();
    myConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
      @Override
      public void after(List<? extends VFileEvent> events) {
        if (events.stream().anyMatch(event -> !(event instanceof VFileContentChangeEvent))) EventQueue.invokeLater(ProjectViewTree.this::reload);
      }
    });
  }

  public void removeNotify() {
    myConnection.disconnect();
    super.removeNotify();
  }

  /** Shows the folders as they are now, the ones expanded before still expanded. */
  private void reload() {
    TreePath root = new TreePath(myProject);
    Enumeration<TreePath> open = getExpandedDescendants(root);
    List<TreePath> expanded = open == null ? Collections.emptyList() : Collections.list(open);
    for (TreeModelListener l : new ArrayList<>(myListeners)) l.treeStructureChanged(new TreeModelEvent(this, root));
    for (TreePath path : expanded) if (path.getLastPathComponent() == myProject || ((VirtualFile) path.getLastPathComponent()).isValid()) expandPath(path);
  }

  public VirtualFile getSelectedFile() {
    TreePath path = getSelectionPath();
    return path == null ? null : (VirtualFile) path.getLastPathComponent();
  }

  public Object getData(String dataId) {
    TreePath[] paths = getSelectionPaths();
    if (paths == null) return null;
    VirtualFile[] files = new VirtualFile[paths.length];
    for (int i = 0; i < paths.length; i++) files[i] = (VirtualFile) paths[i].getLastPathComponent();
    return IdeFrameImpl.getFileData(myProject, files, dataId);
  }

  @Override
  public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    return value instanceof VirtualFile ? ((VirtualFile) value).getName() : String.valueOf(value);
  }

  /** The project, under it its content roots, under each folder its folders and files. */
  private class FileTreeModel implements TreeModel {
    private List<VirtualFile> children(Object node) {
      if (node == myProject) return Arrays.asList(ProjectRootManager.getInstance(myProject).getContentRoots());
      List<VirtualFile> files = new ArrayList<>(Arrays.asList(((VirtualFile) node).getChildren()));
      files.sort(Comparator.comparing((VirtualFile f) -> !f.isDirectory()).thenComparing(VirtualFile::getName));
      return files;
    }

    public Object getRoot() {
      return myProject;
    }

    public Object getChild(Object parent, int index) {
      return children(parent).get(index);
    }

    public int getChildCount(Object parent) {
      return isLeaf(parent) ? 0 : children(parent).size();
    }

    public boolean isLeaf(Object node) {
      return node != myProject && !((VirtualFile) node).isDirectory();
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public int getIndexOfChild(Object parent, Object child) {
      return children(parent).indexOf(child);
    }

    public void addTreeModelListener(TreeModelListener l) {
      myListeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
      myListeners.remove(l);
    }
  }
}
