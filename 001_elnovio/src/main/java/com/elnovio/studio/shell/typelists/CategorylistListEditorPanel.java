/*
 * Builds a one-column table editor listing the category lists attached to a typecode, each
 * identified by its typelist. The static create method assembles the column, a controller over the
 * typecode's CategorylistNode children and a change handler wrapping the undo manager. It then
 * puts a popup text editor backed by TypelistIntelliTextModel on column 0 of the constructed
 * table.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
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

class CategorylistListEditorPanel extends GWSEditorPanel<Class> {
  public static CategorylistListEditorPanel create(String module, TypecodeNode typecode, ActionPredicate editPredicate, AtomicUndoManager undoManager) {
    List<ITableColumnInfo> columns = getColumns();
    ITableEntityController controller = getController(typecode);
    ActionResources actions = getActions();
    CellChangeHandler cellChangeHandler = getCellChangeHandler(undoManager);

    CategorylistListEditorPanel panel = new CategorylistListEditorPanel(columns, controller, actions, cellChangeHandler, editPredicate);

    GWSTable table = panel.getTable();
    // The editor needs the panel's prompt filter, so it can only be installed once the panel
    // exists. Index 0 is the typelist column, the only column getColumns returns.
    table.setColumnCellEditor(0, new GWSSimpleCellEditor(new PopupIntelliTextField(null, null, new TypelistIntelliTextModel(module), true), cellChangeHandler, panel.getTable().getPromptFilter(), controller));

    return panel;
  }

  /**
   * The constructor is private, so create is the only way to obtain a panel with its editor
   * installed.
   */
  private CategorylistListEditorPanel(List<ITableColumnInfo> columns, ITableEntityController controller, ActionResources actions, CellChangeHandler cellChangeHandler, ActionPredicate editPredicate) {
    super(columns, controller, Collections.singletonList(CategorylistNode.class), actions, cellChangeHandler, new ActionPredicatePromptPreFilter(editPredicate), IAddActionInfo.CLASS_INFO);
  }

  private static CellChangeHandler getCellChangeHandler(AtomicUndoManager undoManager) {
    // Without an undo manager the handler is null, and null is passed to both the panel and the
    // column editor.
    return undoManager == null ? null : new CellChangeHandler(undoManager);
  }

  private static ActionResources getActions() {
    return null;
  }

  private static ITableEntityController getController(TypecodeNode parent) {
    // The controller is tied to the given typecode and the CategorylistNode class, which matches
    // the single addable class passed to the superclass constructor.
    return new TypelistEditorTableEntityController(parent, CategorylistNode.class);
  }

  private static List<ITableColumnInfo> getColumns() {
    return Arrays.asList(
        idColumn(CategorylistNode.TYPELIST, "TypelistEditor.Typelist")
    );
  }

  private static ITableColumnInfo idColumn(XMLAttributeDeclaration<?> attr, String displayName) {
    return new TypelistEditorIdColumnInfo(CategorylistNode.class, attr, displayName);
  }
}
