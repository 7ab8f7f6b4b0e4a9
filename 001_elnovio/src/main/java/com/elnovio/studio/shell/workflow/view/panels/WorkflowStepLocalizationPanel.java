/*
 * Builds a table editor for a workflow step's localizations, with a locale column and a name
 * column. The first row shows a facade localization with the base locale and the step's id as its
 * name; it cannot be removed and is kept in sync with the step through property-change listeners.
 * The other rows come from the step's LOCALIZATIONS children through an
 * XMLNodeTableEntityController, and new rows are always StepLocalizationNode.
 */
package com.elnovio.studio.shell.workflow.view.panels;

import com.elnovio.commons.metadata.schema.typelists2.InternallyDefinedNodeBase;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.workflow.config.StepLocalizationNode;
import com.elnovio.pl.system.workflow.config.StepNode;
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
import com.elnovio.studio.table.XMLAttributeTableColumnInfo;
import com.elnovio.studio.table.XMLNodeTableEntityController;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.swing.ActionPredicate;

import gw.xml.parser2.XMLAttributeDeclaration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

public class WorkflowStepLocalizationPanel extends GWSEditorPanel<Class>
{

  public static WorkflowStepLocalizationPanel create( final StepNode step,
                                                      ActionPredicate editPredicate,
                                                      AtomicUndoManager undoManager )
  {
    // Column 0 is the locale column, which receives a popup intelli-text editor with locale
    // suggestions below.
    List<ITableColumnInfo> columns = getColumns();
    ITableEntityController controller = getController( step );
    ActionResources actions = getActions();
    CellChangeHandler cellChangeHandler = getCellChangeHandler( undoManager );
    WorkflowStepLocalizationPanel panel = new WorkflowStepLocalizationPanel( columns, controller, actions, cellChangeHandler, editPredicate );
    GWSTable table = panel.getTable();
    table.setColumnCellEditor( 0, new GWSSimpleCellEditor( new PopupIntelliTextField( null, null, new LocaleIntelliTextModel(), true ), cellChangeHandler, panel.getTable().getPromptFilter(), controller ) );
    return panel;
  }

  WorkflowStepLocalizationPanel( List<ITableColumnInfo> columns,
                                 ITableEntityController controller,
                                 ActionResources actions,
                                 CellChangeHandler cellChangeHandler,
                                 ActionPredicate editPredicate )    
  {
    // Only StepLocalizationNode is offered as a row type, and prompts are filtered by the edit
    // predicate.
    super( columns, 
           controller, 
           Collections.<Class>singletonList( StepLocalizationNode.class),
           actions,
           cellChangeHandler,
           new ActionPredicatePromptPreFilter( editPredicate ),
           IAddActionInfo.CLASS_INFO );
  }

  private static CellChangeHandler getCellChangeHandler( AtomicUndoManager undoManager )
  {
    // Without an undo manager there is no cell change handler, and null is passed on.
    return undoManager == null ? null : new CellChangeHandler( undoManager );
  }

  private static ActionResources getActions()
  {    
    // The panel is given no action resources.
    return null;
  }
  
  private static ITableEntityController getController( final StepNode step )
  {
    final StepLocalizationNode baseFacade = new StepLocalizationNode()
    {
      @Override
      public boolean isFacade()
      {
        return true;
      }
    };
    // The facade's locale is a resolved display label, and its name starts as the step's id.
    baseFacade.setLocale(StudioDisplayKeys.instance().resolve("WorkflowStepLocaleEditor.Base"));
    baseFacade.setName(step.getId());

    // One listener serves the facade and the step; the step reaches it only through a weak relay, so
    // a facade that is no longer shown can be collected. Facade changes are copied to the step.
    // Step changes are copied to the facade only for attributes it already has. Null values become
    // "".
    PropertyChangeListener syncListener = new PropertyChangeListener() {
      // Guards against echo: if a set on one side fires a change that reaches this shared listener
      // again, the nested call sees the flag and returns.
      boolean _isSyncing = false;

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (!_isSyncing) {
          _isSyncing = true;
          if (evt.getSource() == baseFacade) {
            step.setAttributeValue(evt.getPropertyName(), ObjectUtils.toString(evt.getNewValue()));
          } else if (baseFacade.getAttributes().containsKey(evt.getPropertyName())) {
            baseFacade.setAttributeValue(evt.getPropertyName(),ObjectUtils.toString(evt.getNewValue()));
          }
          _isSyncing = false;
        }
      }
    };

    // The facade holds the listener strongly, so it lives as long as the facade; the step holds
    // only the relay below.
    final WeakReference<PropertyChangeListener> syncRef = new WeakReference<PropertyChangeListener>(syncListener);
    baseFacade.addPropertyChangeListener(syncListener);
    step.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        PropertyChangeListener listener = syncRef.get();
        if (listener != null) {
          listener.propertyChange(evt);
        } else {
          // Once the listener has been collected, the relay unregisters itself on the step's next
          // change event.
          step.removePropertyChangeListener(this);
        }
      }
    });

    return new XMLNodeTableEntityController( step, StepNode.LOCALIZATIONS )
    {
      @Override
      public Object addEntity( Class elementType )
      {
        return super.addEntity( StepLocalizationNode.class );
      }
      @Override
      public Object removeEntity( Object entity )
      {
        return super.removeEntity( entity );
      }
      @Override
      public Object duplicateEntity( Object sourceEntity )
      {
        InternallyDefinedNodeBase copy = (InternallyDefinedNodeBase) super.duplicateEntity( sourceEntity );
        // Copies are marked non-internal, whatever the source's flag was.
        copy.setInternal(false);
        return copy;
      }

      @Override
      public boolean canRemoveEntity(Object entity) {
        // The facade row can never be removed, whatever the superclass allows.
        return (entity instanceof  StepLocalizationNode)
            && (! ((StepLocalizationNode) entity).isFacade())
            && super.canRemoveEntity(entity);
      }

      @Override
      public List getRows() {
        // The facade goes in at index 0 on every call, so super.getRows must return a list that
        // accepts add.
        List rows = super.getRows();
        rows.add(0, baseFacade);
        return rows;
      }
    };
  }

  private static List<ITableColumnInfo> getColumns()
  {
    // Locale comes first to match the column 0 editor set in create.
    return Arrays.asList(
      idColumn(StepLocalizationNode.LOCALE, "WorkflowStepLocaleEditor.Locale"),
      column(StepLocalizationNode.NAME, "WorkflowStepLocaleEditor.Name")
    );
  }


  private static ITableColumnInfo column( XMLAttributeDeclaration<?> attr, String displayName )
  {
    return new XMLAttributeTableColumnInfo( StepLocalizationNode.class, attr, displayName );
  }

  private static ITableColumnInfo idColumn( XMLAttributeDeclaration<?> attr, String displayName )
  {
    // Builds exactly the same column info as column; only the name differs.
    return new XMLAttributeTableColumnInfo( StepLocalizationNode.class, attr, displayName );
  }

}
