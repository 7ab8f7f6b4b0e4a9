/*
 * Builds a tabbed typelist editor whose first tab shows the line-of-business tree, followed by the
 * plain typelist view, incoming and outgoing category views and a raw XML viewer, with the
 * validation errors panel underneath. The LOB tab is driven by a LOBMetadataController and
 * LOBMetadataView that are created before the inner tree component, because that component reads
 * them from the outer fields in its constructor. Switching tabs gives validation to the LOB
 * controller only while the LOB tab is selected, and to the file controller otherwise, then
 * revalidates whichever is now active. A listener registered on the shared LOBModel rebuilds the
 * tree when a typelist changes, and dispose unregisters it and disposes the model.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.studio.metadata.ui.MetadataCtrlMouseHandler;
import com.elnovio.configcenter.metadata.MetadataEditor;
import com.elnovio.configcenter.metadata.MetadataTreeCellRenderer;
import com.elnovio.configcenter.metadata.MetadataViewComponent;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.ResistantTreeState;
import com.elnovio.configcenter.metadata.TreeCutProvider;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.metadata.actions.ValidateAction;
import com.elnovio.configcenter.metadata.typelist.TypelistEditorComponent;
import com.elnovio.configcenter.metadata.typelist.TypelistMetadataController;
import com.elnovio.configcenter.metadata.typelist.categories.CategoriesView;
import com.elnovio.studio.plugins.PluginsBundle;
import com.elnovio.studio.cc.lob.tree.LOBCategoriesTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBCategoryListsTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBChildrenTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBParentsTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTreeActionUtil;
import com.elnovio.studio.cc.lob.tree.LOBTreeCellRenderer;
import com.elnovio.studio.cc.lob.tree.LOBTreeTableColumnInfo;
import com.elnovio.studio.cc.lob.tree.LOBTreeTableModel;
import com.intellij.ide.CopyProvider;
import com.intellij.ide.CutProvider;
import com.intellij.ide.TreeExpander;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.TreeCopyProvider;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.tree.TreeUtil;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class LOBEditorComponent extends TypelistEditorComponent {

  /**
   * Indices into myTabbedPane that must match the order in which createUI adds the tabs;
   * reordering the addTab calls means updating these.
   */
  private static final int TAB_LOB = 0;
  private static final int TAB_FILE = 1;
  private static final int TAB_CATEGORIES = 2;

  private JTabbedPane myTabbedPane;
  private LOBMetadataController myLOBViewController;
  private LOBMetadataView myLOBView;
  private LOBViewComponent myLOBViewComponent;
  /**
   * Kept in a field so dispose can remove the same listener instance that createUI registered on
   * the model.
   */
  private LOBModel.ILOBModelListener myLOBModelListener;

  private class LOBViewComponent extends MetadataViewComponent {

    private TreeExpander myLOBTreeExpander;
    private CopyProvider myLOBCopyProvider;
    private CutProvider myLOBCutProvider;

    public LOBViewComponent() {
      // Takes myLOBView and myLOBViewController from the outer instance, so createLOBViewComponent
      // must assign both before constructing this component.
      super(myLOBView, myLOBViewController, LOBEditorComponent.this.myDocument, LOBEditorComponent.this.myFile);
    }

    public TreeTable getTreeTable() {
      return myTreeTable;
    }

    protected NavigableTreeTable createNavigableTreeTable() {
      return new LOBNavigableTreeTable();
    }

    @Override
    protected void createUI() {
      super.createUI();
      // The expander, copy and cut providers wrap myTreeTable's tree, so they can only be built
      // after super.createUI has created the table.
      myLOBTreeExpander = new MyLOBTreeExpander(myTreeTable.getTree());
      myLOBCopyProvider = new TreeCopyProvider(myTreeTable.getTree()) {
        public boolean isCopyEnabled(@NotNull DataContext dataContext) {
          return isCopyOrCutEnabled(dataContext);
        }
      };
      myLOBCutProvider = new TreeCutProvider(myTreeTable.getTree()) {
        public boolean isCutEnabled(@NotNull DataContext dataContext) {
          return isCopyOrCutEnabled(dataContext);
        }
      };

      // On a typelist change, the tree's expansion and selection are snapshotted using the LOB
      // column as the label source, the model is updated and node listeners are reattached to the
      // new typelist nodes, and the finally block restores the snapshot even if the update throws.
      myLOBModelListener = new LOBModel.ILOBModelListener() {
        public void typelistChanged(String typelistName) {
          LOBTreeTableModel treeTableModel = (LOBTreeTableModel) myLOBView.getTreeTableModel();
          TreeTableTree tree = myTreeTable.getTree();
          ColumnInfo labelProvider = myLOBView.getColumnInfos()[LOBTreeTableColumnInfo.COLUMN_LOB];
          ResistantTreeState treeState = ResistantTreeState.create(tree, treeTableModel, labelProvider);
          try {
            treeTableModel.typelistChanged(typelistName);
            myLOBViewController.initNodeListeners();
          } finally {
            treeState.apply(tree, labelProvider);
          }
        }
      };
      // The model lookup can return null, in which case no listener is registered and the tree
      // does not follow typelist changes.
      LOBModel lobModel = LOBModel.getModel(myLOBViewController.getRootNode());
      if (lobModel != null) {
        lobModel.addListener(myLOBModelListener);
      }

      myToolbarActions.add(new ValidateAction(myLOBViewController));
    }

    /**
     * Copy and cut are enabled only for a non-empty selection with no grouping node in it; for
     * example, a typecode plus a LOBParentsTreeNode disables both, and an empty selection returns
     * false after the loop.
     */
    private boolean isCopyOrCutEnabled(DataContext dataContext) {
      List<PLXMLTreeNode> selectedTreeNodes = TreeActionUtil.getSelectedTreeNodes(myTreeTable.getTree());
      for (PLXMLTreeNode treeNode : selectedTreeNodes) {
        if (treeNode instanceof LOBCategoriesTreeNode ||
            treeNode instanceof LOBCategoryListsTreeNode ||
            treeNode instanceof LOBChildrenTreeNode ||
            treeNode instanceof LOBParentsTreeNode) {
          return false;
        }
      }
      return !selectedTreeNodes.isEmpty();
    }

    protected MetadataTreeCellRenderer createTreeCellRenderer() {
      return new LOBTreeCellRenderer(myTreeTable, getNodeValidationInfoProvider());
    }

    protected void addTreeCtrlMouseHandler(MetadataCtrlMouseHandler ctrlMouseHandler) {
      // do nothing for LOB
    }

    protected void addTreeTableCtrlMouseHandler(MetadataCtrlMouseHandler ctrlMouseHandler) {
      // do nothing for LOB
    }

    protected class LOBNavigableTreeTable extends NavigableTreeTable {
      protected LOBNavigableTreeTable() {
        super(LOBViewComponent.this);
      }

      /**
       * Answers the platform's data requests with the LOB-specific cut, copy and expander objects,
       * so the standard actions use them instead of the base component's; every other key falls
       * through to the superclass.
       */
      @Override
      public Object getData(@NonNls String dataId) {
        if (PlatformDataKeys.CUT_PROVIDER.is(dataId)) {
          return myLOBCutProvider;
        }
        if (PlatformDataKeys.COPY_PROVIDER.is(dataId)) {
          return myLOBCopyProvider;
        }
        if (PlatformDataKeys.TREE_EXPANDER.is(dataId)) {
          return myLOBTreeExpander;
        }
        return super.getData(dataId);
      }
    }

    protected class MyLOBTreeExpander extends MyTreeExpander {
      public MyLOBTreeExpander(TreeTableTree treeTableTree) {
        super(treeTableTree);
      }

      public void expandAll() {
        // Expands only three levels deep rather than the whole tree.
        TreeUtil.expand(_treeTableTree, 3);
      }
    }
  }

  public LOBEditorComponent(Project project, VirtualFile file, MetadataEditor metadataEditor) {
    super(project, file, metadataEditor);
    // Runs an initial validation so errors appear as soon as the editor opens; the controller must
    // already exist when the constructor body runs.
    myLOBViewController.validate();
  }

  protected JPanel createLOBViewComponent() {
    // Order matters: the controller builds its root node, the view is built on that root, and only
    // then can LOBViewComponent read both.
    myLOBViewController = new LOBMetadataController(myDocument, myFile, myValidationErrorsComponent.getValidationErrors());
    myLOBViewController.initRootNode();
    myLOBView = new LOBMetadataView(myLOBViewController.getRootNode(), myDocument, myFile, null, myLOBViewController);
    myLOBViewComponent = new LOBViewComponent();
    return myLOBViewComponent;
  }

  public void dispose() {
    LOBModel lobModel = LOBModel.getModel(myLOBViewController.getRootNode());
    if(lobModel != null){
      lobModel.removeListener(myLOBModelListener);
      lobModel.dispose();
    }
    super.dispose();
  }

  protected void createUI() {
    setLayout(new BorderLayout());

    // Two slots, index 0 for incoming and index 1 for outgoing categories, matching the
    // createCategoriesViewComponent calls below.
    myCategoriesViewComponents = new MetadataViewComponent[2];
    myCategoriesViews = new CategoriesView[2];

    myTabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
    myTabbedPane.addTab(LOBBundle.message("LOB"), createLOBViewComponent());
    myTabbedPane.addTab(LOBBundle.message("Typelist"), createFileViewComponent());
    myTabbedPane.addTab(LOBBundle.message("IncomingCategories"), createCategoriesViewComponent(0));
    myTabbedPane.addTab(LOBBundle.message("OutgoingCategories"), createCategoriesViewComponent(1));

    myTextViewer = new TextViewer(myProject, myFile);
    myTabbedPane.addTab(PluginsBundle.message("Tab.Xml"), PlainTextFileType.INSTANCE.getIcon(), myTextViewer.getComponent());

    myTabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Only one controller validates at a time: the LOB controller on the LOB tab, and the
        // typelist file controller on every other tab.
        if (myTabbedPane.getSelectedIndex() == TAB_LOB) {
          myLOBViewController.setValidationEnabled(true);
          ((TypelistMetadataController) myFileViewController).setValidationEnabled(false);
          myLOBViewController.validate();
        } else {
          myLOBViewController.setValidationEnabled(false);
          ((TypelistMetadataController) myFileViewController).setValidationEnabled(true);
          ((TypelistMetadataController) myFileViewController).validate();
        }
      }
    });

    add(myTabbedPane, BorderLayout.CENTER);
    add(getValidationErrorsComponent(), BorderLayout.SOUTH);
  }

  public void navigateTo(XmlTag xmlTag) {
    // XML tags belong to the typelist file, so the Typelist tab is selected before the superclass
    // navigates.
    myTabbedPane.setSelectedIndex(TAB_FILE);
    super.navigateTo(xmlTag);
  }

  public void navigateToElement(Object element) {
    myTabbedPane.setSelectedIndex(TAB_LOB);

    // A typecode not directly under the root typelist is located in the LOB tree here; roots' own
    // typecodes and other elements go to the component's own navigation.
    if (element instanceof TypecodeNode && ((TypecodeNode) element).getParent() != myLOBViewController.getRootNode()) {
      TypecodeNode typecode = (TypecodeNode) element;
      TreeTable treeTable = myLOBViewComponent.getTreeTable();
      if (treeTable != null && !myLOBViewComponent.isDisposed()) {
        JTree tree = treeTable.getTree();
        TreePath[] paths = LOBTreeActionUtil.toTreePaths(new PLXMLNode[]{typecode}, tree);
        // If that node instance is not in the tree, the lookup is retried with the typecode its
        // parent currently returns for the same code.
        if (paths == null || paths.length == 0) {
          typecode = typecode.getParent().getTypecode(typecode.getCode());
          if(typecode != null)
            paths = LOBTreeActionUtil.toTreePaths(new PLXMLNode[]{typecode}, tree);
        }
        if(paths != null && paths.length > 0) {
          TreeActionUtil.selectAndReveal(paths, tree, treeTable, false);
          // Selection is also set on the table's row model so the table row highlights, using the
          // row of the first path.
          int row = tree.getRowForPath(paths[0]);
          treeTable.getSelectionModel().setSelectionInterval(row, row);
        }
      }
    } else {
      myLOBViewComponent.navigateToElement(element);
    }
  }
}
