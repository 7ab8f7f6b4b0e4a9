/*
 * Edits the category children of a typecode in a two-column table of typelist name and code.
 * Static helpers build the columns, a controller over the typecode's category list and the prompt
 * filter for the private constructor. That constructor keeps them, so the public constructor can
 * install column editors that share the same controller, handler and filter.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.shell.typelists.CategoryTypecodeCellEditor;
import com.elnovio.studio.shell.typelists.TypelistEditorIdColumnInfo;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.GWSTable;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.util.swing.ActionPredicate;

import java.util.Arrays;
import java.util.List;

class LOBCategoryListEditorPanel extends GWSEditorPanel<Class>
{
  /**
   * Held so the public constructor can pass them to the cell editors after this() returns.
   */
  private CellChangeHandler _cellChangeHandler;
  private LOBCategoryTableEntityController _controller;
  private PromptPreFilter _preFilter;

  public LOBCategoryListEditorPanel( String module, TypecodeNode typecode, ActionPredicate editPredicate )
  {
    // Arguments to this() cannot use instance methods or fields, so static helpers build them and
    // the column editors are attached only after it returns.
    this(
        getColumns(),
        getController( typecode ),
        Arrays.<Class>asList( CategoryNode.class ),
        getCellChangeHandler(),
        new ActionPredicatePromptPreFilter( editPredicate )
    );

    GWSTable table = getTable();
    // Column 0 edits the typelist name from a popup of typelist names; column 1 edits the code
    // against the typecode's parent typelist.
    table.setColumnCellEditor(0, new LOBCategoryCellEditor( module, _cellChangeHandler, _preFilter, _controller ) );
    table.setColumnCellEditor(1, new CategoryTypecodeCellEditor( module, typecode.getParent(), _cellChangeHandler, _preFilter, _controller ) );

  }

  private LOBCategoryListEditorPanel( List<ITableColumnInfo> columns, LOBCategoryTableEntityController tableEntityController,
                                      List<Class> classes, CellChangeHandler cellChangeHandler, PromptPreFilter typelistPromptPreFilter)
  {
    super( columns, tableEntityController, classes, cellChangeHandler, typelistPromptPreFilter, IAddActionInfo.CLASS_INFO );
    _cellChangeHandler = cellChangeHandler;
    _controller = tableEntityController;
    _preFilter = typelistPromptPreFilter;
  }

  private static CellChangeHandler getCellChangeHandler()
  {
    // Returns null, so the superclass and both cell editors receive a null change handler.
    return null;
  }

  private static LOBCategoryTableEntityController getController( TypecodeNode typecode )
  {
    return new LOBCategoryTableEntityController( typecode, TypecodeNode.CATEGORYS);
  }

  private static List<ITableColumnInfo> getColumns()
  {
    return Arrays.<ITableColumnInfo>asList(
        new TypelistEditorIdColumnInfo( CategoryNode.class, CategoryNode.TYPELIST, StudioDisplayKeys.instance().resolve( "LOB.Categories.TypelistColumn" ) ),
        new TypelistEditorIdColumnInfo( CategoryNode.class, CategoryNode.CODE, StudioDisplayKeys.instance().resolve( "LOB.Categories.CodeColumn" ) )
    );
  }

}
