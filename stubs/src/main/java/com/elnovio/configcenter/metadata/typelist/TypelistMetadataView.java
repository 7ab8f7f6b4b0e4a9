// Stand-in for the application platform's tree-table view of a typelist (not the real platform).
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.configcenter.metadata.FilteredTreeTableModel;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.FilteredTreeNode;
import com.elnovio.configcenter.metadata.table.MetadataTableModel;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.PLXMLNode;

import java.io.File;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Builds the tree root and tree table model from the root node, and the attribute table of a
 * selected tree node.
 */
public class TypelistMetadataView implements TableModelListener {
  private static final ColumnInfo[] COLUMNS = {
      new TypelistTreeTableColumnInfo("Code", 0) {
        public Class getColumnClass() {
          return TreeTableModel.class;
        }
      },
      new TypelistTreeTableColumnInfo("Name", 1),
      new TypelistTreeTableColumnInfo("Description", 2)
  };

  protected final Document myDocument;
  protected final VirtualFile myFile;
  protected final ActionPredicate myEditPredicate;
  protected final IPLXMLNodeModificationContext myModificationContext;
  protected AnAction myRemoveAction;
  private final PLXMLTreeNode myTreeRoot;
  private final TreeTableModel myTreeTableModel;

  public TypelistMetadataView(PLXMLNode xmlNode, Document document, VirtualFile file, ActionPredicate editPredicate,
                              IPLXMLNodeModificationContext modificationContext) {
    myDocument = document;
    myFile = file;
    myEditPredicate = editPredicate;
    myModificationContext = modificationContext;
    myTreeRoot = initTreeRoot(xmlNode, file, modificationContext);
    myTreeTableModel = initTreeTableModel(myTreeRoot, file);
  }

  protected PLXMLTreeNode initTreeRoot(PLXMLNode xmlNode, VirtualFile file, IPLXMLNodeModificationContext modificationContext) {
    return new FilteredTreeNode(xmlNode, new File(file.getPath()), wrapModificationContext(modificationContext));
  }

  protected TreeTableModel initTreeTableModel(PLXMLTreeNode treeRoot, VirtualFile file) {
    return new FilteredTreeTableModel(treeRoot, file, getColumnInfos());
  }

  protected IPLXMLNodeModificationContext wrapModificationContext(IPLXMLNodeModificationContext modificationContext) {
    return modificationContext;
  }

  public ColumnInfo[] getColumnInfos() {
    return COLUMNS;
  }

  public PLXMLTreeNode getTreeRoot() {
    return myTreeRoot;
  }

  public TreeTableModel getTreeTableModel() {
    return myTreeTableModel;
  }

  public TableModel getTableModel(Object selection, JTree tree, TreeTable treeTable) {
    if (selection instanceof PLXMLTreeNode) {
      TableModel model = new TypelistTableModel(new MetadataTableModel.AttributeNameValuePairsProvider(),
          ((PLXMLTreeNode) selection).getUserObject(), myDocument, myFile, myEditPredicate, tree, treeTable,
          wrapModificationContext(myModificationContext), false);
      model.addTableModelListener(this);
      return model;
    }
    return new DefaultTableModel();
  }

  /** Attribute edits reach the tree through the node listeners, so nothing is done here. */
  public void tableChanged(TableModelEvent e) {
  }

  public DefaultActionGroup createToolbarActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate,
                                                     Document document, DataProvider dataProvider) {
    return new DefaultActionGroup();
  }

  public DefaultActionGroup createPopupActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    return new DefaultActionGroup();
  }

  public TransferHandler createTreeTransferHandler(JTree tree, TreeTable treeTable, ActionPredicate editPredicate) {
    return null;
  }
}
