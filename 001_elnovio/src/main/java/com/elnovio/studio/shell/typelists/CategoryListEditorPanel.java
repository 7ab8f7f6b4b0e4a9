/*
 * Builds a table editor for the category entries under a parent typelist node, with one column for
 * each category's typelist and one for its code. The static create method assembles the columns, a
 * controller over the parent's CategoryNode children and a change handler wrapping the undo
 * manager. It then installs the cell editors on the constructed table.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.InternallyDefinedNodeBase;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.intellitext.PopupIntelliTextField;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.GWSSimpleCellEditor;
import com.elnovio.studio.table.GWSTable;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.swing.ActionPredicate;

import gw.xml.parser2.XMLAttributeDeclaration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class CategoryListEditorPanel extends GWSEditorPanel<Class> {
  /**
   * Editors are installed after construction because they need the panel's own table prompt
   * filter. Column indexes 0 and 1 follow the order returned by getColumns, so reordering columns
   * there means moving these editors as well.
   */
  public static CategoryListEditorPanel create(String module, TypelistNodeBase typelist, InternallyDefinedNodeBase categoryParent, ActionPredicate editPredicate,
      AtomicUndoManager undoManager) {
    List<ITableColumnInfo> columns = getColumns();
    ITableEntityController controller = getController(categoryParent);
    ActionResources actions = getActions();
    CellChangeHandler cellChangeHandler = getCellChangeHandler(undoManager);

    CategoryListEditorPanel panel = new CategoryListEditorPanel(columns, controller, actions, cellChangeHandler, editPredicate);

    GWSTable table = panel.getTable();
    table.setColumnCellEditor(0, new GWSSimpleCellEditor(new PopupIntelliTextField(null, null, new TypelistIntelliTextModel(module), false), cellChangeHandler, panel.getTable().getPromptFilter(), controller));
    // The code column's editor reads the typelist chosen in the same row, so its suggestions
    // follow column 0. When that lookup gives nothing, it falls back to the typelist passed in
    // here.
    table.setColumnCellEditor(1, new CategoryTypecodeCellEditor(module, typelist, cellChangeHandler, panel.getTable().getPromptFilter(), controller));

    return panel;
  }

  /**
   * The constructor is private, so create is the only way to obtain a panel with its editors in
   * place.
   */
  private CategoryListEditorPanel(List<ITableColumnInfo> columns, ITableEntityController controller, ActionResources actions, CellChangeHandler cellChangeHandler, ActionPredicate editPredicate) {
    super(columns, controller, Collections.singletonList(CategoryNode.class), actions, cellChangeHandler, new ActionPredicatePromptPreFilter(editPredicate), IAddActionInfo.CLASS_INFO);
  }

  private static CellChangeHandler getCellChangeHandler(AtomicUndoManager undoManager) {
    // Without an undo manager there is no handler, and null is passed on to the panel and to both
    // editors.
    return undoManager == null ? null : new CellChangeHandler(undoManager);
  }

  private static ActionResources getActions() {
    return null;
  }

  private static ITableEntityController getController(InternallyDefinedNodeBase categoryParent) {
    return new TypelistEditorTableEntityController(categoryParent, CategoryNode.class);
  }

  private static List<ITableColumnInfo> getColumns() {
    return Arrays.asList(
      idColumn(CategoryNode.TYPELIST, "TypelistEditor.Typelist"),
      idColumn(CategoryNode.CODE, "TypelistEditor.Code")
    );
  }

  private static ITableColumnInfo idColumn(XMLAttributeDeclaration<?> attr, String displayName) {
    return new TypelistEditorIdColumnInfo(CategoryNode.class, attr, displayName);
  }
}
