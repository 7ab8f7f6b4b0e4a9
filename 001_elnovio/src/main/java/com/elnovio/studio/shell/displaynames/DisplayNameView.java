/*
 * Provides the editor view for one entity's display name. It wires a DisplayNameViewActions and a
 * DisplayNameViewComponent together, and they share one undo manager. It listens to the entity's
 * columns controller and refreshes the component's editors when rows are added or removed, or when
 * a column's name or path changes. Commit writes the component's editors back first, then has
 * DisplayNamesController save the entity for the tree's module. The listener registered in the
 * constructor is removed in dispose.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.AbstractView;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.table.FieldChangeEvent;
import com.elnovio.studio.table.TableControllerListener;
import com.elnovio.studio.util.StudioUtilities;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

public class DisplayNameView extends AbstractView implements TableControllerListener, IAutomatable
{
  private EntityNode _displayNameEntity;
  private DisplayNameViewComponent _viewComponent;
  private DisplayNameResourceTree _resourceTree;
  /**
   * One undo manager per view. It is passed to the component and returned by getUndoManager, so
   * edits and undo share the same history.
   */
  private AtomicUndoManager _undoMgr = new AtomicUndoManager();
  
  public DisplayNameView( EntityNode displayNameEntity, DisplayNameResourceTree displayNameResourceTree )
  {
    _displayNameEntity = displayNameEntity;
    // The actions are created before the component because the component is built with them. The
    // component is then handed back through setViewComponent, since the action handlers need it.
    DisplayNameViewActions actions = new DisplayNameViewActions( _displayNameEntity, displayNameResourceTree );
    _viewComponent = new DisplayNameViewComponent( displayNameEntity, actions, _undoMgr );
    actions.setViewComponent( _viewComponent );
    // This registration is matched by the removal in dispose. It must look up the same entity's
    // controller to detach.
    DisplayNamesController.instance().getColumnsController( displayNameEntity ).addFieldChangeListener( this );
    _resourceTree = displayNameResourceTree;
  }

  public void refresh()
  {
    // Reloads the display-names data and clears the controller caches before re-fetching the node
    // by name, so the component is refreshed with current data.
    PLDependencies.getDisplayNamesLoader().refresh();
    DisplayNamesController.instance().clearControllerCaches();
    _displayNameEntity = DisplayNamesController.instance().getDisplayName( _displayNameEntity.getName() );
    _viewComponent.refresh(_displayNameEntity);
    super.refresh();
  }

  @Override
  public DisplayNameResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  @Override
  protected JComponent generateMainPanel()
  {
    return _viewComponent.generateMainPanel();
  }

  @Override
  public String getDisplayName()
  {
    return _displayNameEntity.getName();
  }
  
  @Override
  protected AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }

  protected void edit()
  {
    System.out.println( "Edit" );
  }

  @Override
  protected void setupPromptFilter()
  {
  }


  public void commitChanges() throws IOException
  {
    _viewComponent.commitEditorChanges();
    // Editor text is pushed into the model first, so the controller saves the latest edits.
    DisplayNamesController.instance().commitChanges( _displayNameEntity, getResourceTree().getModule() );
  }

  @Override
  public boolean isDirty()
  {
    // Dirty state also counts the controller's own isDirty, which takes no entity argument here.
    return _viewComponent.areEditorsDirty() || DisplayNamesController.instance().isDirty();
  }

  public void dispose()
  {
    DisplayNamesController.instance().getColumnsController( _displayNameEntity ).removeFieldChangeListener( this );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Displayname.png" );
  }

  public void stateChanged( final FieldChangeEvent e )
  {
    // Only changes to the name or beanPath column refresh the editors, matched without regard to
    // case. Edits to the sort or display-name columns do not.
    if( e.getField().getProperty().getName().equalsIgnoreCase( "name" ) ||
            e.getField().getProperty().getName().equalsIgnoreCase( "beanPath" ) )
    {
      _viewComponent.updateEditors();
    }
  }

  public void rowAdded( final Object row )
  {
    _viewComponent.updateEditors();
  }

  public void rowRemoved( final Object row )
  {
    _viewComponent.updateEditors();
  }

  @Override
  public IDisplayNameViewAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IDisplayNameViewAutomator.class, new DisplayNameViewAutomator( this ) );
  }

  public DisplayNameColumnsEditorPanel getDisplayNameColumnsEditor()
  {
    // The cast assumes the component's columns pane is a DisplayNameColumnsEditorPanel.
    return (DisplayNameColumnsEditorPanel)_viewComponent.getColumnsPane();
  }
  
  public GosuEditor getDisplayNameEditor(final String title){
    return _viewComponent.getDisplayNameEditor(title);
  }
  
}
