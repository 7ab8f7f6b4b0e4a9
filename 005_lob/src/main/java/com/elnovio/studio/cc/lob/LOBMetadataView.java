package com.elnovio.studio.cc.lob;

import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.TreeState;
import com.elnovio.configcenter.metadata.actions.AbstractFilterAction;
import com.elnovio.configcenter.metadata.actions.FilterAction;
import com.elnovio.configcenter.metadata.actions.MetadataCollapseAllAction;
import com.elnovio.configcenter.metadata.actions.MetadataExpandAllAction;
import com.elnovio.configcenter.metadata.typelist.TypelistMetadataView;
import com.elnovio.studio.cc.lob.actions.LOBAddAction;
import com.elnovio.studio.cc.lob.actions.LOBAddActionGroup;
import com.elnovio.studio.cc.lob.actions.LOBDuplicateAction;
import com.elnovio.studio.cc.lob.actions.LOBExportActionGroup;
import com.elnovio.studio.cc.lob.actions.LOBRemoveAction;
import com.elnovio.studio.cc.lob.actions.LOBRemoveFromParentAction;
import com.elnovio.studio.cc.lob.tree.LOBRootTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTreeTableColumnInfo;
import com.elnovio.studio.cc.lob.tree.LOBTreeTableModel;
import com.intellij.openapi.actionSystem.ActionManager;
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
import javax.swing.table.TableModel;

/**
 * Metadata view for the LOB typelists.
 */
public class LOBMetadataView extends TypelistMetadataView {
  /**
   * Columns for the tree table.
   */
  private final static ColumnInfo[] LOB_COLUMNS = new ColumnInfo[]{
      new LOBTreeTableColumnInfo(LOBBundle.message("LOB"), LOBTreeTableColumnInfo.COLUMN_LOB) {
        // TreeTable draws the tree in the column whose class is TreeTableModel, so this first LOB
        // column is the one that shows the expandable hierarchy.
        @Override
        public Class getColumnClass() {
          return TreeTableModel.class;
        }
      },
      new LOBTreeTableColumnInfo(LOBBundle.message("Typecode"), LOBTreeTableColumnInfo.COLUMN_TYPECODE),
      new LOBTreeTableColumnInfo(LOBBundle.message("Typelist"), LOBTreeTableColumnInfo.COLUMN_TYPELIST)
  };

  /**
   * Creates new LOBMetadataView.
   *
   * @param xmlNode                PLXMLNode - root node
   * @param document               Document
   * @param file                   VirtualFile
   * @param editPredicate          ActionPredicate for editing
   * @param modificationContext    IPLXMLNodeModificationContext
   */
  public LOBMetadataView(PLXMLNode xmlNode,
                         Document document,
                         VirtualFile file,
                         ActionPredicate editPredicate,
                         IPLXMLNodeModificationContext modificationContext) {
    // All setup is done by the superclass, which calls back into initTreeRoot, initTreeTableModel
    // and getColumnInfos.
    super(xmlNode, document, file, editPredicate, modificationContext);
  }

  /**
   * Creates the root tree node to use for this page
   *
   * @param xmlNode             root node
   * @param file                VirtualFile
   * @param modificationContext IPLXMLNodeModificationContext
   * @return the root tree node
   */
  @Override
  protected PLXMLTreeNode initTreeRoot(PLXMLNode xmlNode,
                                       VirtualFile file,
                                       IPLXMLNodeModificationContext modificationContext) {
    // The root node works with a java.io.File built from the edited file's path, and with the
    // wrapped modification context rather than the raw one.
    return new LOBRootTreeNode(xmlNode, new File(file.getPath()), wrapModificationContext(modificationContext));
  }

  /**
   * Creates a tree table model data for this page
   *
   * @param treeRoot LOBRootTreeNode root node of the tree
   * @param file     File we are editing
   * @return a tree table model
   */
  @Override
  protected TreeTableModel initTreeTableModel(PLXMLTreeNode treeRoot, VirtualFile file) {
    // The cast assumes treeRoot is the LOBRootTreeNode that initTreeRoot created; any other root
    // type throws ClassCastException.
    return new LOBTreeTableModel((LOBRootTreeNode) treeRoot, file, getColumnInfos());
  }

  /**
   * Returns the columns for the tree table.
   *
   * @return ColumnInfo[] columns
   */
  @Override
  public ColumnInfo[] getColumnInfos() {
    // This is the shared static array, not a copy, so callers must not modify its elements.
    return LOB_COLUMNS;
  }

  /**
   * Create a table model to use for the right panel controls.  Creates
   * LOBTableModel for tree nodes, but delegates to superclass otherwise.
   *
   * @param selection selected item (root, parent, parser element)
   * @param tree      JTree
   * @param treeTable TreeTable
   * @return the table model to use
   */
  @Override
  public TableModel getTableModel(Object selection,
                                  JTree tree,
                                  TreeTable treeTable) {
    // Only tree nodes get a LOBTableModel; any other selection falls through to the superclass at
    // the end.
    if (selection instanceof PLXMLTreeNode) {
      // The user object is later cast to PLXMLNode, so tree nodes here must wrap parser nodes.
      final Object userObject = ((PLXMLTreeNode) selection).getUserObject();
      boolean readonly;
      if (selection instanceof PLXMLMutableTreeNode) {
        PLXMLMutableTreeNode mutableNode = (PLXMLMutableTreeNode) selection;
        // A mutable node with no backing file cannot be saved, so it is shown read-only, just like
        // immutable nodes.
        readonly = mutableNode.getFile() == null;
      } else {
        readonly = true;
      }
      TableModel model = new LOBTableModel((PLXMLNode) userObject, myDocument, null, myEditPredicate, tree, treeTable,
          wrapModificationContext(myModificationContext), readonly);
      // The view listens to the model so that edits made in the right panel reach the view.
      model.addTableModelListener(this);
      return model;
    }
    return super.getTableModel(selection, tree, treeTable);
  }

  /**
   * Creates the edit actions shared by the toolbar and the popup.
   *
   * @param tree         JTree
   * @param treeTable    TreeTable
   * @param editPredicate ActionPredicate
   * @param document     Document
   * @param forToolbar   boolean - whether the action group is on the toolbar
   * @return DefaultActionGroup with the edit actions
   */
  protected DefaultActionGroup createActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate,
                                                 Document document, boolean forToolbar) {
    final DefaultActionGroup group = new DefaultActionGroup();
    // The edited file's path is passed to the add actions and is used only by them.
    final File configDir = new File(myFile.getPath());

    // The toolbar gets a single add button, while the popup gets an add group that offers more
    // than one choice.
    if (forToolbar) {
      group.add(new LOBAddAction(tree, treeTable, document, configDir));
    } else {
      group.add(new LOBAddActionGroup(tree, treeTable, document, configDir));
    }
    group.add(new LOBDuplicateAction(tree, treeTable, document));
    // The field is overwritten on every call, so it holds the remove action of whichever group
    // (toolbar or popup) was built last.
    myRemoveAction = new LOBRemoveAction(tree, treeTable, document);
    group.add(myRemoveAction);
    group.add(new LOBRemoveFromParentAction(tree, treeTable, document));

    return group;
  }

  /**
   * Creates the action group for the toolbar.  Allows subclasses to override.
   *
   * @param tree         JTree
   * @param treeTable    TreeTable
   * @param editPredicate ActionPredicate
   * @param document     Document
   * @param dataProvider the data provider to pass along to the collapse/expand actions
   * @return DefaultActionGroup for the toolbar
   */
  public DefaultActionGroup createToolbarActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate,
                                                     Document document, DataProvider dataProvider) {
    // The shared edit actions come first, followed by the filter and the collapse/expand actions.
    final DefaultActionGroup group = createActionGroup(tree, treeTable, editPredicate, document, true);
    group.addSeparator();

    // Add the filter action; keeps the tree state across filter changes
    FilterAction filterAction = new FilterAction(tree) {
      @Override
      public void toggleFilter(AbstractFilterAction action) {
        // The expansion and selection state is captured before the filter changes the visible
        // nodes, so it can be restored afterwards.
        TreeState state = TreeState.create(tree, treeTable.getTableModel());
        try {
          super.toggleFilter(action);
        }
        finally {
          // Runs in finally so the tree state is restored even when toggling the filter throws.
          state.apply(tree);
        }
      }
    };
    // Filters are registered before the action is added to the group.
    configureFilterAction(filterAction);
    group.add(filterAction);

    group.add(new MetadataCollapseAllAction(dataProvider));
    group.add(new MetadataExpandAllAction(dataProvider));

    return group;
  }

  /**
   * Sets up the filter options that are appropriate for the LOB types.
   *
   * @param filterAction FilterAction
   */
  protected void configureFilterAction(FilterAction filterAction) {
    filterAction.addFilter(new LOBFilterAction(LOBBundle.message("View.HideParents"), false, true));
    filterAction.addFilter(new LOBFilterAction(LOBBundle.message("View.HideCategories"), true, false));
    filterAction.addFilter(new LOBFilterAction(LOBBundle.message("View.HideCategoriesAndParents"), false, false));
  }

  /**
   * Creates the popup group for the tree table.  Allows subclasses to override.
   *
   * @param tree         JTree
   * @param treeTable    TreeTable
   * @param editPredicate ActionPredicate
   * @param document     Document
   * @return DefaultActionGroup for the popup
   */
  public DefaultActionGroup createPopupActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate,
                                                   Document document) {
    final DefaultActionGroup group = createActionGroup(tree, treeTable, editPredicate, document, false);

    group.addSeparator();
    // These are the platform's shared cut, copy and paste actions, looked up by their ID rather
    // than created here.
    group.add(ActionManager.getInstance().getAction("$Cut"));
    group.add(ActionManager.getInstance().getAction("$Copy"));
    group.add(ActionManager.getInstance().getAction("$Paste"));
    group.addSeparator();
    group.add(new LOBExportActionGroup(tree, treeTable));

    return group;
  }

  @Override
  public TransferHandler createTreeTransferHandler(final JTree tree, final TreeTable treeTable, ActionPredicate editPredicate) {
    // The handler works on the view's own document and on the edited file's path.
    return new LOBTreeTransferHandler(tree, treeTable, myDocument, new File(myFile.getPath()));
  }
}
