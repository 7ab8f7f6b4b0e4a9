/*
 * Swing tree-table over the tag model. It binds the Delete key to tag removal and answers the
 * IDE's cut, copy and paste provider requests through getData. It installs tag transfer handlers
 * on both the tree and the table, and decorates each rendered cell according to its tag and
 * selection. Double-clicks in attribute columns toggle row expansion, and State captures expanded
 * and selected paths so that restore can reapply them after the model rebuilds.
 */
package com.elnovio.studio.metadata.ui;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.ui.actions.RemoveTagAction;
import com.elnovio.studio.metadata.ui.actions.TreeCutProvider;
import com.elnovio.studio.metadata.ui.actions.TreePasteProvider;
import com.intellij.ide.CopyProvider;
import com.intellij.ide.CutProvider;
import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.ui.TreeCopyProvider;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The TagsTreeTable is a TreeTable for metadata files, it shows the tags in a hierarchy
 * as well as their attributes in columns.
 * Double-clicking an attribute column toggles the expansion of that row.
 */
public class TagsTreeTable extends TreeTable implements DataProvider, KeyListener {
  private static final int TREE_LEFT_SIDE = 20;

  private EditorContext editorContext;
  private final CopyProvider copyProvider;
  private final CutProvider cutProvider;
  private final PasteProvider pasteProvider;

  public TagsTreeTable(TreeTableModel treeTableModel, EditorContext editorContext) {
    super(treeTableModel);
    this.editorContext = editorContext;
    addKeyListener(this);
    // While the table has focus, Delete maps to the "delete" action key, which the next line binds
    // to the Swing adapter of RemoveTagAction.
    getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
    getActionMap().put("delete", new RemoveTagAction(editorContext).new SwingAction());
    copyProvider = new TreeCopyProvider(getTree()) {
      @Override
      public boolean isCopyEnabled(DataContext dataContext) {
        // Copy is enabled only while the tree has at least one selected node.
        return !MDUIUtils.getSelectedTreeNodes(TagsTreeTable.this.getTree()).isEmpty();
      }
    };
    cutProvider = new TreeCutProvider(getTree(), editorContext);
    pasteProvider = new TreePasteProvider(getTree(), editorContext);


    // Both the tree and the table get a handler, so a transfer works whichever of the two
    // components has focus.
    getTree().setTransferHandler(new TagTransferHandler(editorContext));
    setTransferHandler(new TagTransferHandler(editorContext));
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    JComponent component = (JComponent) super.prepareRenderer(renderer, row, column);
    // The table row is mapped to its tree path; the last component of that path is the node that
    // decorate receives.
    TreePath treePath = getTree().getPathForRow(row);
    boolean cellSelected = isCellSelected(row, column);
    MDUIUtils.decorate(component, this, treePath.getLastPathComponent(), cellSelected, editorContext);
    return component;
  }

  @Override
  public Object getData(String dataId) {

    // Only the cut, copy and paste keys are answered here; any other data id gets null, meaning
    // this component does not provide it.
    if (PlatformDataKeys.CUT_PROVIDER.is(dataId)) {
      return cutProvider;
    }
    if (PlatformDataKeys.COPY_PROVIDER.is(dataId)) {
      return copyProvider;
    }
    if (PlatformDataKeys.PASTE_PROVIDER.is(dataId)) {
      return pasteProvider;
    }
    return null;

  }

  @Override
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
    boolean retVal = super.processKeyBinding(ks, e, condition, pressed);
    return retVal;
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    int id = e.getID();
    if (e.isControlDown() && (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED) &&
            e.getX() <= TREE_LEFT_SIDE && e.getY() < getRowHeight()) {
    }
    if(id == MouseEvent.MOUSE_CLICKED) {
      int clickCount = e.getClickCount();
      // Any even click count, such as 2 or 4, counts as a double-click, so a quadruple click
      // toggles the row twice.
      if(clickCount > 0 && clickCount % 2 == 0) {
        int column = columnAtPoint(e.getPoint());
        int row = rowAtPoint(e.getPoint());
        // Column 0 is excluded because the tree column handles expansion itself. The toggle runs
        // before super, so default handling sees the new state.
        if (column > 0) {
          TreeTableTree tree = getTree();
          if (tree.isExpanded(row)) {
            tree.collapseRow(row);
          } else {
            tree.expandRow(row);
          }
        }
      }
    }
    super.processMouseEvent(e);
  }

  private boolean hasGotoTargetElements(Point point) {
    return false;
  }

  @Override
  protected void processFocusEvent(FocusEvent e) {
    int id = e.getID();
    super.processFocusEvent(e);
  }

  @Override
  public void keyTyped(KeyEvent e) {

  }

  @Override
  public void keyPressed(KeyEvent e) {

  }

  @Override
  public void keyReleased(KeyEvent e) {

  }

  public State getState() {
    State state = new State();
    TreeTableTree tree = getTree();
    TreeModel model = tree.getModel();
    Object root = model.getRoot();
    // Returns null when the root has no expanded descendants; in that case expanded keeps its
    // empty default.
    Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(root));
    if(expanded != null) {
      ArrayList<TreePath> expandedList = Collections.list(expanded);
      state.expanded = expandedList.toArray(new TreePath[expandedList.size()]);
    }
    // JTree returns null here when nothing is selected; restore passes that value back unchanged.
    state.selected = tree.getSelectionPaths();
    return state;
  }

  /**
   * Paths hold model node objects, so they reopen only where the same tags are still reachable in
   * the rebuilt tree.
   */
  public void restore(State state) {
    TreeTableTree tree = getTree();
    for (TreePath expanded : state.expanded) {
      tree.expandPath(expanded);
    }
    // Paths are expanded before selecting, so the selected rows exist. The tree's selection rows
    // are then copied into the table's own row selection model, which is kept separately.
    tree.setSelectionPaths(state.selected);
    int[] selectionRows = tree.getSelectionRows();
    if(selectionRows != null) {
      getSelectionModel().clearSelection();
      for (int selectionRow : selectionRows) {
        getSelectionModel().addSelectionInterval(selectionRow, selectionRow);
      }
    }
  }

  /**
   * Both arrays default to empty, so restoring a new State expands nothing and leaves no paths
   * selected.
   */
  public static class State {
    public static final TreePath[] EMPTY_PATHS = new TreePath[0];
    public TreePath[] expanded = EMPTY_PATHS;
    public TreePath[] selected = EMPTY_PATHS;
  }


}
