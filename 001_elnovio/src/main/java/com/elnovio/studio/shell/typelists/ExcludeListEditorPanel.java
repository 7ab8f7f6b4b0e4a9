/*
 * Builds a one-column table editor for the exclude entries of a typefilter node, where each row is
 * an ExcludeNode and the single column edits its CODE attribute. The static create method collects
 * the columns, a controller bound to the filter's EXCLUDES list and an optional change handler,
 * and passes them to the private constructor. It then replaces the editor of column 0 with a popup
 * text field that offers typecodes from the filter's parent node. The controller and change
 * handler go both to the panel and to that cell editor.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.ExcludeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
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

class ExcludeListEditorPanel extends GWSEditorPanel<Class> {
  public static ExcludeListEditorPanel create( TypefilterNode typefilter, ActionPredicate isReadOnly, AtomicUndoManager undoManager ) {
    List<ITableColumnInfo> columns = getColumns();
    ITableEntityController controller = getController( typefilter );
    ActionResources action = getActions();
    CellChangeHandler changeHandler = getCellChangeHandler( undoManager );
    ExcludeListEditorPanel panel = new ExcludeListEditorPanel( columns, controller, action, changeHandler, isReadOnly );
    GWSTable table = panel.getTable();
    // Column 0 is the only column, the CODE column; its popup lists the sorted codes of
    // typefilter.getParent(), and the prompt filter comes from the panel's own table.
    table.setColumnCellEditor( 0,
            new GWSSimpleCellEditor( new PopupIntelliTextField( null, null, new TypecodeIntelliTextModel( typefilter.getParent() ), true ),
                    changeHandler, panel.getTable().getPromptFilter(), controller ) );
    return panel;
  }

  private ExcludeListEditorPanel( List<ITableColumnInfo> columns, ITableEntityController controller, ActionResources action,
                                  CellChangeHandler changeHandler, ActionPredicate isReadOnly ) {
    // ExcludeNode is the only row class handed to the superclass, and isReadOnly reaches it
    // wrapped in an ActionPredicatePromptPreFilter.
    super( columns, controller, Collections.<Class>singletonList( ExcludeNode.class ), action, changeHandler, new ActionPredicatePromptPreFilter( isReadOnly ), IAddActionInfo.CLASS_INFO );
  }

  private static CellChangeHandler getCellChangeHandler( AtomicUndoManager undoManager ) {
    // A null undo manager yields a null handler; otherwise the one handler built here is shared by
    // the panel and the column-0 editor.
    return undoManager == null ? null : new CellChangeHandler( undoManager );
  }

  private static ActionResources getActions() {
    return null;
  }

  private static ITableEntityController getController( TypefilterNode filter ) {
    // Rows are read from and added to the filter's EXCLUDES child list.
    return new TypelistEditorTableEntityController( filter, TypefilterNode.EXCLUDES );
  }

  private static List<ITableColumnInfo> getColumns() {
    return Arrays.<ITableColumnInfo>asList(
            idColumn( ExcludeNode.CODE, "TypelistEditor.Code" )
    );
  }

  /**
   * Binds the given attribute to ExcludeNode rows; resourceKey names the display key for the
   * column header.
   */
  private static ITableColumnInfo idColumn( XMLAttributeDeclaration<?> attr, String resourceKey ) {
    return new TypelistEditorIdColumnInfo( ExcludeNode.class, attr, resourceKey );
  }
}
