/*
 * Base action that writes the selected LOB branch to a file the user picks. It is enabled for a
 * single LOB typecode or root node. On run it opens an IntelliJ save dialog, suggesting "LOB
 * tree." plus the subclass's extension, then passes the file and selected node to the subclass's
 * printer. Subclasses supply only the extension and the printer.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.studio.cc.lob.LOBBundle;
import com.elnovio.studio.cc.lob.tree.LOBRootTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTypecodeTreeNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSaverDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.plugin.ij.actions.TypeSystemAwareAction;

import java.io.File;
import java.util.List;

import javax.swing.JTree;

/**
 * Base LOB CSV or HTML tree nodes export action.
 * User can choose the output file in a File dialog.
 */
public abstract class LOBExportAction extends TypeSystemAwareAction {
  private final JTree myTree;
  private final TreeTable myTreeTable;

  public LOBExportAction(String text, JTree tree, TreeTable treeTable) {
    super(text);
    myTree = tree;
    myTreeTable = treeTable;
  }

  public void updateImpl(AnActionEvent e) {
    // Enable only for a single LOB typecode or root node
    List<PLXMLTreeNode> selectedNodes = TreeActionUtil.getSelectedTreeNodes(myTree);
    boolean enabled = false;
    if (selectedNodes.size() == 1) {
      PLXMLTreeNode selectedNode = selectedNodes.get(0);
      enabled = selectedNode instanceof LOBTypecodeTreeNode || selectedNode instanceof LOBRootTreeNode;
    }
    e.getPresentation().setEnabled(enabled);
  }

  protected abstract String getFileExtension();

  /**
   * Returning null makes actionPerformed write nothing.
   */
  protected abstract LOBTreePrinter getLOBTreePrinter(File file, LOBTreeNode baseNode);

  @Override
  public void actionPerformed(AnActionEvent e) {
    List<PLXMLTreeNode> selectedNodes = TreeActionUtil.getSelectedTreeNodes(myTree);
    if (selectedNodes.size() == 1) {
      PLXMLTreeNode selectedNode = selectedNodes.get(0);
      // actionPerformed accepts any LOBTreeNode, while updateImpl enables the action only for
      // typecode and root nodes.
      if (selectedNode instanceof LOBTreeNode) {
        // The project for the save dialog is guessed from the tree component.
        Project project = ProjectUtil.guessCurrentProject(myTree);
        FileSaverDescriptor descriptor = new FileSaverDescriptor(LOBBundle.message("LOBExportAction.Export_branch_to"), "", new String[0]);
        FileSaverDialog dialog = FileChooserFactory.getInstance().createSaveFileDialog(descriptor, project);
        VirtualFileWrapper fileWrapper = dialog.save(null, "LOB tree." + getFileExtension());
        // A null wrapper from the save dialog means the user cancelled, and nothing is written.
        if (fileWrapper != null) {
          File file = fileWrapper.getFile();
          if (file != null) {
            LOBTreePrinter printer = getLOBTreePrinter(file, (LOBTreeNode) selectedNode);
            if (printer != null) {
              try {
                printer.printTree();
              } catch (Exception e1) {
                // Any exception from printing is rethrown unchecked, since actionPerformed
                // declares none.
                throw new RuntimeException(e1);
              }
            }
          }
        }
      }
    }
  }
}
