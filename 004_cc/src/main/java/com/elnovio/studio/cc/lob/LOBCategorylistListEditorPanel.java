/*
 * Edits the category-list children of a typecode in a one-column table of typelist names. It is
 * built the same way as the category panel: static helpers feed the private constructor, which
 * stores the handler, controller and filter so the public constructor can install the column-0
 * editor afterwards.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.shell.typelists.TypelistEditorIdColumnInfo;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.GWSTable;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.util.swing.ActionPredicate;

import java.util.Arrays;
import java.util.List;

class LOBCategorylistListEditorPanel extends GWSEditorPanel<Class>
{
  /**
   * Held so the public constructor can pass them to the cell editor after this() returns.
   */
  private CellChangeHandler _cellChangeHandler;
  private LOBCategoryTableEntityController _controller;
  private PromptPreFilter _preFilter;

  public LOBCategorylistListEditorPanel( String module, TypecodeNode typecode, ActionPredicate actionPredicate )
  {
    // Arguments to this() cannot read instance state, so static helpers build them.
    this(
        getColumns(),
        getController( typecode ),
        Arrays.<Class>asList( CategorylistNode.class ),
        getCellChangeHandler(),
        new ActionPredicatePromptPreFilter(actionPredicate)
    );

    GWSTable table = getTable();
    // Reuses the category cell editor, so the names offered exclude the parent and child
    // typelists, and this same controller class filters the rows the same way.
    table.setColumnCellEditor(0, new LOBCategoryCellEditor( module, _cellChangeHandler, _preFilter, _controller ) );
  }

  private LOBCategorylistListEditorPanel( List<ITableColumnInfo> columns, LOBCategoryTableEntityController tableEntityController,
                                      List<Class> classes, CellChangeHandler cellChangeHandler, PromptPreFilter typelistPromptPreFilter)
  {
    super( columns, tableEntityController, classes, cellChangeHandler, typelistPromptPreFilter, IAddActionInfo.CLASS_INFO );
    _cellChangeHandler = cellChangeHandler;
    _controller = tableEntityController;
    _preFilter = typelistPromptPreFilter;
  }

  private static CellChangeHandler getCellChangeHandler()
  {
    // Returns null, so the superclass and the cell editor get no change handler.
    return null;
  }

  private static LOBCategoryTableEntityController getController( TypecodeNode typecode )
  {
    return new LOBCategoryTableEntityController( typecode, TypecodeNode.CATEGORYLISTS);
  }

  private static List<ITableColumnInfo> getColumns()
  {
    return Arrays.<ITableColumnInfo>asList(
        new TypelistEditorIdColumnInfo( CategorylistNode.class, CategorylistNode.TYPELIST, StudioDisplayKeys.instance().resolve( "LOB.CategoryLists.TypelistColumn" ) )
    );
  }
}
