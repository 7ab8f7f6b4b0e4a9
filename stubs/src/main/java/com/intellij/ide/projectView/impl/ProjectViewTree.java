// Stand-in for the IDE platform's project view tree (not the real platform).
package com.intellij.ide.projectView.impl;

import com.intellij.ide.CopyPasteDelegator;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.util.DeleteHandler;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.wm.impl.IdeFrameImpl;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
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
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The folders and files of the project's content roots as the host's nodes, passed through each registered
 * tree structure provider and shown as each node presents itself, folders first, as they are after each
 * change of the file system; a double click opens a file in its editors. Its selection is what actions get
 * from it while it has the focus (asking the providers first), with Delete, Copy and Paste of the files selected.
 */
public class ProjectViewTree extends JTree implements DataProvider {
  private static final ExtensionPointName<TreeStructureProvider> PROVIDERS = ExtensionPointName.create("com.intellij.treeStructureProvider");
  private final Project myProject;
  private final List<TreeModelListener> myListeners = new ArrayList<>();
  /** The children of each node shown, as the providers made them, until the next change of the file system. */
  private final Map<Object, List<AbstractTreeNode>> myChildren = new HashMap<>();
  private final AbstractTreeNode<Project> myRoot;
  private MessageBusConnection myConnection;

  public ProjectViewTree(Project project) {
    myProject = project;
    myRoot = new ProjectViewNode<Project>(project, project, ViewSettings.DEFAULT) {
      @Override
      public Collection<? extends AbstractTreeNode> getChildren() {
        List<AbstractTreeNode> roots = new ArrayList<>();
        for (VirtualFile root : ProjectRootManager.getInstance(project).getContentRoots()) roots.add(new PsiDirectoryNode(project, PsiManager.getInstance(project).findDirectory(root), getSettings()));
        return roots;
      }
    };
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

  /** Shows the nodes as the providers make them now, the folders expanded before still expanded. */
  private void reload() {
    Enumeration<TreePath> open = getExpandedDescendants(new TreePath(myRoot));
    Set<VirtualFile> expanded = new HashSet<>();
    for (TreePath path : open == null ? Collections.<TreePath>emptyList() : Collections.list(open)) expanded.add(fileOf(path.getLastPathComponent()));
    myChildren.clear();
    for (TreeModelListener l : new ArrayList<>(myListeners)) l.treeStructureChanged(new TreeModelEvent(this, new TreePath(myRoot)));
    for (int row = 0; row < getRowCount(); row++) if (expanded.contains(fileOf(getPathForRow(row).getLastPathComponent()))) expandRow(row);
  }

  /** The file or folder of a node: a node's own, else that of the file holding its element. */
  private static VirtualFile fileOf(Object node) {
    if (node instanceof ProjectViewNode) return ((ProjectViewNode<?>) node).getVirtualFile();
    Object value = ((AbstractTreeNode<?>) node).getValue();
    return value instanceof PsiElement && ((PsiElement) value).getContainingFile() != null ? ((PsiElement) value).getContainingFile().getVirtualFile() : null;
  }


  public VirtualFile getSelectedFile() {
    TreePath path = getSelectionPath();
    return path == null ? null : fileOf(path.getLastPathComponent());
  }

  public Object getData(String dataId) {
    TreePath[] paths = getSelectionPaths();
    if (paths == null) return null;
    List<AbstractTreeNode> selected = new ArrayList<>();
    VirtualFile[] files = new VirtualFile[paths.length];
    for (int i = 0; i < paths.length; i++) {
      selected.add((AbstractTreeNode) paths[i].getLastPathComponent());
      files[i] = fileOf(selected.get(i));
    }
    for (TreeStructureProvider provider : PROVIDERS.getExtensionList()) {
      Object data = provider.getData(selected, dataId);
      if (data != null) return data;
    }
    if (PlatformDataKeys.DELETE_ELEMENT_PROVIDER.is(dataId)) return new DeleteHandler.DefaultDeleteProvider();
    if (PlatformDataKeys.COPY_PROVIDER.is(dataId) || PlatformDataKeys.PASTE_PROVIDER.is(dataId)) return new CopyPasteDelegator();
    return IdeFrameImpl.getFileData(myProject, files, dataId);
  }

  @Override
  public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    return value instanceof AbstractTreeNode ? ((AbstractTreeNode<?>) value).getPresentation().getPresentableText() : String.valueOf(value);
  }

  /** The project, under it its content roots, under each node the children it has as the providers change them, folders first. */
  private class FileTreeModel implements TreeModel {
    private List<AbstractTreeNode> children(Object node) {
      return myChildren.computeIfAbsent(node, n -> {
        Collection<AbstractTreeNode> children = new ArrayList<>(((AbstractTreeNode<?>) n).getChildren());
        for (TreeStructureProvider provider : PROVIDERS.getExtensionList()) children = provider.modify((AbstractTreeNode) n, children, ViewSettings.DEFAULT);
        List<AbstractTreeNode> sorted = new ArrayList<>(children);
        for (AbstractTreeNode child : sorted) child.setParent((AbstractTreeNode) n);
        sorted.sort(Comparator.comparing((AbstractTreeNode c) -> !(c.getValue() instanceof PsiDirectory)).thenComparing(c -> String.valueOf(c.getPresentation().getPresentableText()), String.CASE_INSENSITIVE_ORDER));
        return sorted;
      });
    }

    public Object getRoot() {
      return myRoot;
    }

    public Object getChild(Object parent, int index) {
      return children(parent).get(index);
    }

    public int getChildCount(Object parent) {
      return isLeaf(parent) ? 0 : children(parent).size();
    }

    public boolean isLeaf(Object node) {
      return node != myRoot && !(((AbstractTreeNode<?>) node).getValue() instanceof PsiDirectory) && ((AbstractTreeNode<?>) node).getChildren().isEmpty();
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
