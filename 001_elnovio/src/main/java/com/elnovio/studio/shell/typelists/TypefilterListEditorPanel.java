/*
 * Table editor for a typelist's typefilters, built on the TYPEFILTERS child list of the typelist.
 * It shows a name id column, a description column and an include-all column. Only TypefilterNode
 * rows can be added, and edit prompts are gated by the edit predicate. Every superclass argument
 * comes from a static helper, since these values must be computed inside the super call before any
 * instance state exists.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.swing.ActionPredicate;

import gw.xml.parser2.XMLAttributeDeclaration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class TypefilterListEditorPanel extends GWSEditorPanel<Class>
{
  public TypefilterListEditorPanel(TypelistNodeBase typelist, ActionPredicate editPredicate, AtomicUndoManager undoManager)
  {
    // The action resources are whatever getActions returns, and edits run through a
    // CellChangeHandler only when an undo manager is given.
    super( getColumns(), getController(typelist),
            Collections.singletonList(TypefilterNode.class), getActions(), getCellChangeHandler(undoManager),
            new ActionPredicatePromptPreFilter( editPredicate ),
            IAddActionInfo.CLASS_INFO );
  }

  private static CellChangeHandler getCellChangeHandler(AtomicUndoManager undoManager) {
    // A null undo manager gives a null handler, which is passed straight to the superclass.
    return undoManager == null ? null : new CellChangeHandler( undoManager );
  }

  private static ActionResources getActions()
  {
    return null;
  }

  private static ITableEntityController getController(TypelistNodeBase typelist)
  {
    // The plain base controller is used here, with none of the final-typelist checks that
    // TypecodeTableEntityController adds.
    return new TypelistEditorTableEntityController(typelist, TypelistNode.TYPEFILTERS);
  }

  private static List<ITableColumnInfo> getColumns()
  {
    // Name is the id column, so it takes the id-column editability rules; description and
    // include-all are ordinary attribute columns.
    return Arrays.asList(new ITableColumnInfo[] {
      idColumn(TypefilterNode.NAME, "TypelistEditor.Name"),
      column(TypefilterNode.DESC, "TypelistEditor.Description"),
      column(TypefilterNode.INCLUDE_ALL, "TypelistEditor.Include_All")
    });
  }

  /**
   * Both column helpers bind to TypefilterNode, so each cell reads and writes that node's XML
   * attributes.
   */
  private static ITableColumnInfo idColumn(final XMLAttributeDeclaration<?> attr, String displayName) {
    return new TypelistEditorIdColumnInfo( TypefilterNode.class, attr, displayName);
  }

  private static ITableColumnInfo column(final XMLAttributeDeclaration<?> attr, String displayName) {
    return new TypelistXMLAttributeTableColumnInfo( TypefilterNode.class, attr, displayName);
  }
}
