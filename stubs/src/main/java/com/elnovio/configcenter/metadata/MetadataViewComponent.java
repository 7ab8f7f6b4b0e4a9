// Stand-in for the application platform's panel showing a metadata view (not the real platform).
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.metadata.table.MetadataTableModel;
import com.elnovio.configcenter.metadata.typelist.TypelistMetadataController;
import com.elnovio.configcenter.metadata.typelist.TypelistMetadataView;
import com.intellij.ide.PasteProvider;
import com.intellij.ide.TreeExpander;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.util.ui.tree.TreeUtil;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A toolbar, the view's tree table with its popup menu and the attribute table of the selected tree node.
 */
public class MetadataViewComponent extends JPanel {
  protected final TypelistMetadataView myView;
  protected final TypelistMetadataController myController;
  protected final Document myDocument;
  protected final VirtualFile myFile;
  protected TreeTable myTreeTable;
  protected List<AnAction> myToolbarActions;
  private final DefaultActionGroup myToolbarGroup = new DefaultActionGroup();
  private final JTable myAttributeTable = new JTable() {
    public TableCellEditor getCellEditor(int row, int column) {
      TableCellEditor editor = getModel() instanceof MetadataTableModel ? ((MetadataTableModel) getModel()).getCellEditorAt(row) : null;
      return editor != null ? editor : super.getCellEditor(row, column);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
      return getModel() instanceof MetadataTableModel ? ((MetadataTableModel) getModel()).getRenderer() : super.getCellRenderer(row, column);
    }
  };
  private boolean myDisposed;

  public MetadataViewComponent(TypelistMetadataView view, TypelistMetadataController controller, Document document, VirtualFile file) {
    super(new BorderLayout());
    myView = view;
    myController = controller;
    myDocument = document;
    myFile = file;
    createUI();
    myToolbarGroup.addAll(myToolbarActions);
    add(ActionManager.getInstance().createActionToolbar("MetadataView", myToolbarGroup, true).getComponent(), BorderLayout.NORTH);
  }

  protected void createUI() {
    myToolbarActions = new ArrayList<AnAction>();
    myTreeTable = createNavigableTreeTable();
    myTreeTable.setTreeCellRenderer(createTreeCellRenderer());
    final TreeTableTree tree = myTreeTable.getTree();
    tree.setTransferHandler(myView.createTreeTransferHandler(tree, myTreeTable, null));
    tree.addTreeSelectionListener(e -> {
      TreePath path = tree.getSelectionPath();
      myAttributeTable.setModel(myView.getTableModel(path == null ? null : path.getLastPathComponent(), tree, myTreeTable));
    });
    myToolbarGroup.add(myView.createToolbarActionGroup(tree, myTreeTable, null, myDocument, (DataProvider) myTreeTable));
    myTreeTable.addMouseListener(new PopupHandler() {
      public void invokePopup(Component component, int x, int y) {
        // the row under the mouse is selected first, unless it is among the selected rows
        int row = myTreeTable.rowAtPoint(new Point(x, y));
        if (row != -1 && !myTreeTable.isRowSelected(row)) myTreeTable.setRowSelectionInterval(row, row);
        DefaultActionGroup group = myView.createPopupActionGroup(tree, myTreeTable, null, myDocument);
        ActionManager.getInstance().createActionPopupMenu("MetadataView", group).getComponent().show(component, x, y);
      }
    });
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(myTreeTable), new JScrollPane(myAttributeTable));
    split.setResizeWeight(0.5);
    add(split, BorderLayout.CENTER);
  }

  protected NavigableTreeTable createNavigableTreeTable() {
    return new NavigableTreeTable(this);
  }

  protected MetadataTreeCellRenderer createTreeCellRenderer() {
    return new MetadataTreeCellRenderer(myTreeTable, getNodeValidationInfoProvider());
  }

  public INodeValidationInfoProvider getNodeValidationInfoProvider() {
    return new INodeValidationInfoProvider() {
    };
  }

  public TypelistMetadataController getController() {
    return myController;
  }

  /** Selects the tree node of a metadata node. */
  public void navigateToElement(Object element) {
    if (element instanceof PLXMLNode) {
      TreePath[] paths = TreeActionUtil.toTreePaths(new PLXMLNode[]{(PLXMLNode) element}, myTreeTable.getTree());
      if (paths.length > 0) TreeActionUtil.selectAndReveal(paths, myTreeTable.getTree(), myTreeTable, false);
    }
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  public void dispose() {
    myDisposed = true;
  }

  /** The view's tree table; it provides the tree expander to actions, and pastes the clipboard's nodes through the tree's transfer handler. */
  protected class NavigableTreeTable extends TreeTable implements DataProvider, PasteProvider {
    private final TreeExpander myTreeExpander;

    protected NavigableTreeTable(MetadataViewComponent component) {
      super(component.myView.getTreeTableModel());
      myTreeExpander = new MyTreeExpander(getTree());
    }

    public Object getData(String dataId) {
      if (PlatformDataKeys.PASTE_PROVIDER.is(dataId)) return this;
      return PlatformDataKeys.TREE_EXPANDER.is(dataId) ? myTreeExpander : null;
    }

    public void performPaste(DataContext dataContext) {
      getTree().getTransferHandler().importData(getTree(), Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null));
    }

    public boolean isPastePossible(DataContext dataContext) {
      return true;
    }

    public boolean isPasteEnabled(DataContext dataContext) {
      TransferHandler handler = getTree().getTransferHandler();
      return handler instanceof NodeTransferHandler
             && !((NodeTransferHandler) handler).getTransferableNodes(Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null)).isEmpty();
    }
  }

  protected class MyTreeExpander implements TreeExpander {
    protected final TreeTableTree _treeTableTree;

    public MyTreeExpander(TreeTableTree treeTableTree) {
      _treeTableTree = treeTableTree;
    }

    public void expandAll() {
      TreeUtil.expandAll(_treeTableTree);
    }

    public boolean canExpand() {
      return true;
    }

    public void collapseAll() {
      for (int row = _treeTableTree.getRowCount() - 1; row > 0; row--) _treeTableTree.collapseRow(row);
    }

    public boolean canCollapse() {
      return true;
    }
  }
}
