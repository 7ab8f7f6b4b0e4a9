/*
 * Table editor for the typecodes of a typelist node, with five columns: code, name, description,
 * priority and retired. All constructor arguments come from static helpers, and the controller is
 * a TypecodeTableEntityController over the given typelist. The name and description columns read
 * and write through the typecode's localization for the project's current locale code when one
 * exists, and otherwise use the typecode's own attribute. The other columns always bind directly
 * to the typecode.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodelocalizationNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.project.ProjectProperties;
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

public class TypecodeListEditorPanel extends GWSEditorPanel<Class> {

  public TypecodeListEditorPanel( TypelistNodeBase typelist, ActionPredicate isReadOnly, AtomicUndoManager undoManager ) {
    // Java requires the superclass call first, so every argument comes from static helpers rather
    // than instance state.
    super( getColumns(),
           getController( typelist ),
           Collections.<Class>singletonList( TypecodeNode.class ),
           getActions(),
           getCellChangeHandler( undoManager ),
           new ActionPredicatePromptPreFilter( isReadOnly ),
           IAddActionInfo.CLASS_INFO );
  }

  private static CellChangeHandler getCellChangeHandler( AtomicUndoManager undoManager ) {
    // A null undo manager gives a null handler to the superclass.
    return undoManager == null ? null : new CellChangeHandler(undoManager);
  }

  private static ActionResources getActions() {
    return null;
  }

  private static ITableEntityController getController( TypelistNodeBase typelist ) {
    // Rows are the typecodes that this controller exposes for the typelist.
    return new TypecodeTableEntityController( typelist );
  }

  private static List<ITableColumnInfo> getColumns() {
    return Arrays.<ITableColumnInfo>asList(
            idColumn( TypecodeNode.CODE, "TypelistEditor.Code" ),
            possiblyLocalizedColumn( TypecodeNode.NAME, "TypelistEditor.Name" ),
            possiblyLocalizedColumn( TypecodeNode.DESC, "TypelistEditor.Description" ),
            column( TypecodeNode.PRIORITY, "TypelistEditor.Priority" ),
            column( TypecodeNode.RETIRED, "TypelistEditor.Retired" )
    );
  }

  private static ITableColumnInfo idColumn( XMLAttributeDeclaration<?> attr, String resourceKey ) {
    // Only the code column uses TypelistEditorCodeColumnInfo; the rest use
    // TypelistXMLAttributeTableColumnInfo.
    return new TypelistEditorCodeColumnInfo( TypecodeNode.class, attr, resourceKey );
  }

  private static ITableColumnInfo possiblyLocalizedColumn( XMLAttributeDeclaration<?> attr, String resourceKey ) {
    // The anonymous subclass redirects get, partial get and set to the localization node when
    // present.
    return new TypelistXMLAttributeTableColumnInfo( TypecodeNode.class, attr, resourceKey ) {
      @Override
      public Object getFieldValue( Object node ) {
        TypecodeNode typecode = (TypecodeNode)node;
        // The locale is looked up on every call, so after the project locale changes, later reads
        // pick the matching localization without rebuilding the column. Example: a typecode with a
        // localization for the current code shows that node's NAME; one without it shows its own
        // NAME.
        TypecodelocalizationNode localization = typecode.getLocalization( ProjectProperties.getInstance().getLocale().getCode() );
        if( localization == null ) {
          return super.getFieldValue( node );
        }
        else {
          return super.getFieldValue( localization );
        }
      }
      @Override
      public String getPartialFieldValue(Object node) {
        TypecodeNode typecode = (TypecodeNode)node;
        // Same lookup as getFieldValue, so partial and full values always come from the same node.
        TypecodelocalizationNode localization = typecode.getLocalization( ProjectProperties.getInstance().getLocale().getCode() );
        if( localization == null ) {
          return super.getPartialFieldValue( node );
        }
        else {
          return super.getPartialFieldValue( localization );
        }
      }

      @Override
      public void setFieldValue( Object node, Object fieldValue, String strValue ) {
        TypecodeNode typecode = (TypecodeNode)node;
        // When a localization exists the edit goes only there, leaving the typecode's own
        // attribute unchanged.
        TypecodelocalizationNode localization = typecode.getLocalization( ProjectProperties.getInstance().getLocale().getCode() );
        if( localization == null ) {
          super.setFieldValue( node, fieldValue, strValue );
        }
        else {
          super.setFieldValue( localization, fieldValue, strValue );
        }
      }
    };
  }

  private static ITableColumnInfo column( XMLAttributeDeclaration<?> attr, String resourceKey ) {
    // Plain columns (priority, retired) bind straight to TypecodeNode with no locale lookup.
    return new TypelistXMLAttributeTableColumnInfo( TypecodeNode.class, attr, resourceKey );
  }
}
