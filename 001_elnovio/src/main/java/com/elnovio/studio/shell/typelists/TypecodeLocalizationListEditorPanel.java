/*
 * Builds the Localizations table for one typecode, showing a synthetic "base" row ahead of the
 * typecode's real localization nodes. The base row is a facade node that starts with the
 * typecode's own name and description. One property-change listener is attached to both the facade
 * and the typecode, and it copies attribute changes in each direction. The controller puts the
 * facade at row 0 and stops it from being removed. Column 0, Locale, gets a popup
 * locale-completion editor that is installed after the panel exists, because that editor needs the
 * table's prompt filter.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodelocalizationNode;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.intellitext.PopupIntelliTextField;
import com.elnovio.studio.shell.LocaleIntelliTextModel;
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

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

public class TypecodeLocalizationListEditorPanel extends GWSEditorPanel<Class>
{
  /**
   * Callers must use this factory rather than the private constructor, because the constructor
   * alone does not install the locale cell editor.
   */
  public static TypecodeLocalizationListEditorPanel create(TypecodeNode typecode, ActionPredicate editPredicate, AtomicUndoManager undoManager)
  {
    List<ITableColumnInfo> columns = getColumns();
    ITableEntityController controller = getController(typecode);
    ActionResources actions = getActions();
    CellChangeHandler cellChangeHandler = getCellChangeHandler(undoManager);

    TypecodeLocalizationListEditorPanel panel = new TypecodeLocalizationListEditorPanel(columns, controller, actions, cellChangeHandler, editPredicate);
    GWSTable table = panel.getTable();
    // Replaces the editor of column 0, the Locale id column from getColumns. It shares the panel's
    // cellChangeHandler and controller, so edits here follow the same undo and entity handling as
    // the other cells.
    table.setColumnCellEditor(0, new GWSSimpleCellEditor(new PopupIntelliTextField(null, null, new LocaleIntelliTextModel(), true), cellChangeHandler, panel.getTable().getPromptFilter(), controller));
    return panel;
  }

  private TypecodeLocalizationListEditorPanel( List<ITableColumnInfo> columns, ITableEntityController controller, ActionResources actions,
                                               CellChangeHandler cellChangeHandler, ActionPredicate editPredicate)
  {
    // Only TypecodelocalizationNode rows can be added, and every edit prompt is gated by wrapping
    // editPredicate in an ActionPredicatePromptPreFilter.
    super( columns, controller,
            Collections.singletonList(TypecodelocalizationNode.class), actions, cellChangeHandler,
            new ActionPredicatePromptPreFilter( editPredicate ),
            IAddActionInfo.CLASS_INFO );
  }

  private static CellChangeHandler getCellChangeHandler( AtomicUndoManager undoManager )
  {
    // With no undo manager the handler is null, and the null is passed on to the superclass as is.
    return undoManager == null ? null : new CellChangeHandler( undoManager );
  }

  private static ActionResources getActions()
  {
    return null;
  }

  private static ITableEntityController getController( final TypecodeNode typecode )
  {
    // The facade reports isFacade() as true. canRemoveEntity below and
    // TypelistEditorIdColumnInfo.isEditable use that flag to tell the base row from real
    // localizations.
    final TypecodelocalizationNode baseFacade = new TypecodelocalizationNode() {
      @Override
      public boolean isFacade() {
        return true;
      }
    };
    // The facade's locale is a resolved display string, not a locale code, so the base row is
    // labelled rather than keyed.
    baseFacade.setLocale(StudioDisplayKeys.instance().resolve("TypecodeLocalizationListEditorPanel.Base"));

    // These values are copied once here; after this the listener keeps them in step.
    baseFacade.setName(typecode.getName());
    baseFacade.setDesc(typecode.getDesc());

    PropertyChangeListener syncListener = new PropertyChangeListener()
    {
      // One listener instance serves both nodes, so this flag is shared. When a copy fires a
      // change event on the other node, that event is ignored instead of being copied back again.
      boolean _isSyncing = false;

      public void propertyChange(PropertyChangeEvent evt)
      {
        if (!_isSyncing) {
          _isSyncing = true;
          // A facade change is written onto the typecode under the same property name. A typecode
          // change is mirrored back only if the facade already holds that attribute, so
          // typecode-only attributes stay off the base row. ObjectUtils.toString writes a null new
          // value as an empty string.
          if (evt.getSource() == baseFacade) {
            typecode.setAttributeValue(evt.getPropertyName(), ObjectUtils.toString(evt.getNewValue()));
          } else if (baseFacade.getAttributes().containsKey(evt.getPropertyName())) {
            baseFacade.setAttributeValue(evt.getPropertyName(), ObjectUtils.toString(evt.getNewValue()));
          }
          _isSyncing = false;
        }
      }
    };
    // The listener is registered on both nodes so that edits made in either place reach the other.
    baseFacade.addPropertyChangeListener(syncListener);
    typecode.addPropertyChangeListener(syncListener);

    // Rows come from the typecode's LOCALIZATIONS children, and the two overrides below add the
    // facade on top of them.
    return new TypelistEditorTableEntityController(typecode, TypecodeNode.LOCALIZATIONS) {
      @Override
      public boolean canRemoveEntity(Object entity) {
        // Only non-facade localization nodes are removable, and only if the base controller also
        // allows it. The base row can never be deleted.
        return (entity instanceof TypecodelocalizationNode) && !((TypecodelocalizationNode) entity).isFacade() && super.canRemoveEntity(entity);
      }

      @Override
      public List getRows() {
        List rows = super.getRows();
        // The facade is inserted at index 0 of the list returned by super on each call, so real
        // localizations start at row 1.
        rows.add(0, baseFacade);
        return rows;
      }
    };
  }

  /**
   * The column order matters: create installs the locale editor on column 0.
   */
  private static List<ITableColumnInfo> getColumns()
  {
    return Arrays.asList(new ITableColumnInfo[] {
      idColumn(TypecodelocalizationNode.LOCALE, "TypelistEditor.Locale"),
      column(TypecodelocalizationNode.NAME,  "TypelistEditor.Name"),
      column(TypecodelocalizationNode.DESC,  "TypelistEditor.Description")
    });
  }

  private static ITableColumnInfo column(final XMLAttributeDeclaration<?> attr, String displayName) {
    return new TypelistXMLAttributeTableColumnInfo( TypecodelocalizationNode.class, attr, displayName);
  }

  /**
   * An id column blocks editing on facade and internal rows, which keeps the base row's Locale
   * cell read-only.
   */
  private static ITableColumnInfo idColumn(final XMLAttributeDeclaration<?> attr, String displayName) {
    return new TypelistEditorIdColumnInfo( TypecodelocalizationNode.class, attr, displayName);
  }

  
}
