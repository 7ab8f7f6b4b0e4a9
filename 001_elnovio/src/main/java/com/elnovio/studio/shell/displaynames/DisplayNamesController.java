package com.elnovio.studio.shell.displaynames;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.displayName.ColumnNode;
import com.elnovio.pl.system.entity.displayName.ColumnsNode;
import com.elnovio.pl.system.entity.displayName.DisplayNameNode;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.AbstractStateEditable;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.table.FieldChangeEvent;
import com.elnovio.studio.table.FieldChangeListener;
import com.elnovio.studio.table.GWSTableModel;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.IUndoableTableEntityController;
import com.elnovio.studio.table.TableControllerListener;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.xml.IXMLNodeFormat;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.undo.StateEditable;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.StringUtils;

/**
 * A DisplayNamesController is responsible for loading display name files and
 * persisting updates.
 */
public class DisplayNamesController extends ResourceController
{

  /**
   * Eagerly created singleton; the private constructor keeps instance() as the only way in.
   */
  private static DisplayNamesController _instance = new DisplayNamesController();

  /**
   * One flag shared by every entity and every ColumnsController. Any edit sets it, and only a
   * successful commitChanges clears it.
   */
  private boolean                       _dirty   = false;

  /**
   * Obtain the singleton instance.
   * 
   * @return the singleton instance.
   */
  public static DisplayNamesController instance()
  {
    return _instance;
  }

  private DisplayNamesController()
  {
  }

  @Override
  public VirtualDirectory getResourceRootDir()
  {
    return PLConfigResourceKeys.DISPLAYNAMES.getDir();
  }

  /**
   * Gets the display names in this project.
   * 
   * @return display names in this project
   */
  @SuppressWarnings( "unchecked" )
  public List<EntityNode> getDisplayNames()
  {
    // Copied so that sorting by EntityNode's natural order never reorders the loader's own list.
    List<EntityNode> entities = new ArrayList( PLDependencies.getDisplayNamesLoader().getEntityNodes() );
    Collections.sort( entities );
    return entities;
  }

  /**
   * Case-insensitive match on the entity name. Returns the first match, or null when none matches.
   */
  public EntityNode getDisplayName( String entity )
  {
    List<EntityNode> entities = new ArrayList( PLDependencies.getDisplayNamesLoader().getEntityNodes() );
    for (EntityNode entityNode : entities)
    {
      if( StringUtils.equalsIgnoreCase( entityNode.getName(), entity ) )
      {
        return entityNode;
      }
    }
    return null;
  }
  
  /**
   * Indicates whether a display name file can be edited by studio.
   * 
   * @param displayNameEntity
   * @param module 
   * @return true if the display name file can be edited by studio.
   */
  public boolean isEditable( EntityNode displayNameEntity, String module )
  {
    File file = getFileForDisplayName( displayNameEntity, module );
    // Both are required: the file must lie in the given module and the SCM must allow writing to
    // it.
    return ConfigFileAccess.INSTANCE.get().isFileInModule( file, module ) && ScmAdapterUtil.canWriteToFile( file );
  }

  /**
   * Gets the file containing persisted data for the specified display name.
   * 
   * @param displayNameEntity the xml node for the display name
   * @param module the module the file belongs to
   * @return the file containing persisted data for the specified display name
   */
  public File getFileForDisplayName( EntityNode displayNameEntity, String module )
  {
    String fileName = displayNameEntity.getLocation().getFileName(); 
    return getFileForDisplayName( fileName, module );
  }

  /**
   * Gets the file for the given display name file name/module
   * @param fileName the file name of the display name file
   * @param module the module of interest
   * @return the file associated with the display name
   */
  public File getFileForDisplayName( String fileName, String module )
  {
    return PLConfigResourceKeys.DISPLAYNAMES.getDir().getFile( fileName, module );
  }

  /**
   * Gets the path for the display name.
   * 
   * @param entity the display name for which to get a path
   * @return the path for the display name
   */
  private String getPathForDisplayName( EntityNode entity )
  {
    // Relative display-names path joined with the platform separator, e.g. the resource path plus
    // File.separator plus "Contact.xml". copyOnEditIfNecessary resolves it for the module.
    return PLConfigResourceKeys.DISPLAYNAMES.getPath() + File.separator + entity.getLocation().getFileName();
  }

  /**
   * Prepares the default display name file for editing.
   * 
   * @param entity the display name entity xml node
   * @param module the module the file belongs to
   * @param warnForCopyOnEdit
   * @return true if the file can be edited, false if the operation was aborted by the user
   */
  public boolean edit( final EntityNode entity, String module, boolean warnForCopyOnEdit ) throws ScmAdapterException
  {
    // With warnForCopyOnEdit false, TruePredicate accepts any needed copy without asking the user.
    Predicate copyOnEditPrompt;
    if( warnForCopyOnEdit )
    {
      copyOnEditPrompt = new Predicate()
      {
        public boolean evaluate( Object object )
        {
          return MessageDisplay.displayConfirmation( "<html>" +
                                                     StudioDisplayKeys.instance().resolve( "DisplayNamesController.Editing_",
                                                                                           new String[] { "<b>" + entity.getName() + "</b>" } ) + "</html>",
                                                     JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
        }
      };
    }
    else
    {
      copyOnEditPrompt = TruePredicate.getInstance();
    }
    File file = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary( getPathForDisplayName( entity ), module, copyOnEditPrompt );

    // A null file means the copy was declined, so the SCM edit is skipped.
    if( file == null )
    {
      return false;
    }

    // Editability is checked again after the SCM edit rather than assumed.
    getScmAdapter().edit( file );
    return isEditable( entity, module );
  }

  /**
   * Duplicates the display name.
   * 
   * @param displayName the display name to be duplicated
   * @return the display name duplicate
   */
  public DisplayNameNode duplicateDisplayName( DisplayNameNode displayName )
  {
    _dirty = true;
    // The clone is added under DISPLAY_NAMES of the original's parent, so it belongs to the same
    // entity.
    DisplayNameNode clone = (DisplayNameNode)displayName.clone();
    ((PLXMLNode)displayName.getParent()).addChildElement( EntityNode.DISPLAY_NAMES, clone );
    return clone;
  }

  /**
   * Adds a new display name to the system
   * 
   * @param entity the entity node to add the display name to
   * @return the new display name instance
   */
  public DisplayNameNode addDisplayName( EntityNode entity )
  {
    _dirty = true;
    DisplayNameNode displayName = new DisplayNameNode();
    displayName.setElementName( "DisplayName" );
    entity.addChildElement( EntityNode.DISPLAY_NAMES, displayName );
    return displayName;
  }

  /**
   * Removes a display name entity node
   * 
   * @param displayName the display name to remove
   */
  public void removeDisplayNameNode( DisplayNameNode displayName )
  {
    _dirty = true;
    ((PLXMLNode)displayName.getParent()).removeChildElement( displayName );
  }

  /**
   * Keyed by exact entity name, unlike the case-insensitive getDisplayName. It is emptied after
   * every loader refresh so that no controller keeps an EntityNode from before the reload.
   */
  private Map<String, ColumnsController> _columnsControllers = new HashMap<String, ColumnsController>();

  /**
   * Returns a ColumnsController instance for the file associated with the specified display name
   * 
   * @param entity an entity node with display names
   * @return ColumnsController for column information
   */
  public ColumnsController getColumnsController( EntityNode entity )
  {
    ColumnsController controller = _columnsControllers.get( entity.getName() );
    if( controller == null )
    {
      controller = new ColumnsController( entity );
      _columnsControllers.put( entity.getName(), controller );
    }
    return controller;
  }

  void clearControllerCaches()
  {
    // Called after each loader refresh; controllers are rebuilt lazily on the next request.
    _columnsControllers.clear();
  }

  /**
   * Writes the specified display name entity to its file. If the file can't be written, this
   * action is a no-op.
   * 
   * @param displayNameEntity an entity containing display name information
   * @param module the module the file belongs to
   */
  public void commitChanges( EntityNode displayNameEntity, String module )
  {
    File file = getFileForDisplayName( displayNameEntity, module );
    // Silent no-op when the file cannot be written; _dirty stays set.
    if( !ScmAdapterUtil.canWriteToFile( file ) )
    {
      return;
    }
    try
    {
      displayNameEntity.writeTo( file, IXMLNodeFormat.DIFF_FRIENDLY );

      // Cleared only after the write succeeds. On IOException the error is shown and the
      // controller stays dirty.
      _dirty = false;
      // Every successful write, like a delete, flags that the server needs a restart.
      StudioFrame.instance().setRequiresServerRestart( true );
    }
    catch( IOException e )
    {
      MessageDisplay.displayError( e );
    }
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  /**
   * Sets the type for the specified display name.
   * 
   * @param displayName the display name to be updated
   * @param selection the new type for the specified display name
   */
  public void setType( DisplayNameNode displayName, String selection )
  {
    displayName.setAttributeValue( DisplayNameNode.TYPE, selection );
    _dirty = true;
  }

  public String[] getValidDisplayNameTypes()
  {
    // "short" is the only type offered.
    return new String[] { "short" };
  }

  static boolean acceptEdit( EntityNode displayNameEntity, String module, DisplayNameResourceTree displayNameResourceTree )
  {
    try
    {
      // Short-circuits: an editable file skips the prompt. Otherwise edit runs only if the user
      // agrees, with warn false so no second copy prompt appears.
      boolean rtn = instance().isEditable( displayNameEntity, module ) ||
               promptForEdit( instance().getFileForDisplayName( displayNameEntity, module ).getName() )
                    &&
                     instance().edit( displayNameEntity, module, false );
      // Evicts the tree's cached SCM status so it is read again, whether or not the edit was
      // accepted.
      ScmStatusMonitor.instance().removeFromCache( displayNameResourceTree );
      return rtn;
    }
    catch( ScmAdapterException e )
    {
      // On an SCM failure the error is shown, false is returned, and the status cache is left as
      // it was.
      MessageDisplay.displayError( e.getMessage() );
    }
    return false;
  }

  static boolean promptForEdit( String strResourceName )
  {
    return MessageDisplay.displayConfirmation( "<html>" + StudioDisplayKeys.instance().resolve( "DisplayNamesController.__b__is_not_open_for_edit__",
                                                                                                new String[] { "<b>" + strResourceName + "</b>" } ),
                                               JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////
  // SourceCode-Control Functionality
  //////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Indicates whether the display name resource for the given display name entity has been added
   * but not committed or not.
   * 
   * @param displayNameEntity the entity to check file creation status for
   * @return true if the associated file has been added but not committed
   */
  public boolean isAdded( final EntityNode displayNameEntity, final String module ) throws ScmAdapterException
  {
    return getScmAdapter().isCreated( getFileForDisplayName( displayNameEntity, module ) );
  }

  /**
   * Indicates whether the display name resource file for the given display name entity only exists
   * locally and hasn't been checked into the repository.
   * 
   * @param displayNameEntity the entity to check local file status for
   * @return true if the associated file only exists locally
   */
  public boolean isLocalOnly( final EntityNode displayNameEntity, final String module ) throws ScmAdapterException
  {
    File file = getFileForDisplayName( displayNameEntity, module );
    // Local-only means the file is neither in the repository nor pending an add.
    return !getScmAdapter().fileExistsInScmRepository( file ) && !getScmAdapter().isCreated( file );
  }

  /**
   * Gets the ScmState for the given tree
   * @param tree the tree to be checked
   * @return the scm state of the tree
   */
  public IScmAdapter.ScmState getScmState( DisplayNameResourceTree tree )
    throws ScmAdapterException
  {
    // Only the tree's first file decides the state.
    return getScmAdapter().getScmState( tree.getFiles().get( 0 ) );
  }
  /**
   * Reverts the specified display name resource to the version in the scm system.
   * 
   * @param tree the resource tree reverting from
   */
  public void revert( DisplayNameResourceTree tree )
    throws ScmAdapterException
  {
    for( File f : tree.getFiles() )
    {
      getScmAdapter().revert( f );
    }
    // The loader is reloaded and caches are cleared before events fire, so listeners see the
    // reverted data.
    PLDependencies.getDisplayNamesLoader().refresh();
    clearControllerCaches();
    // If the first file is absent after the revert, the resource is reported deleted; otherwise it
    // is reported updated.
    if( tree.getFiles() == null ||
        tree.getFiles().isEmpty() ||
        tree.getFiles().get( 0 ) == null ||
        !tree.getFiles().get( 0 ).exists() )
    {
      fireResourceDeletedEvent( tree.getContentId(), true, null );
    }
    else
    {
      fireResourceUpdatedEvent( tree.getContentId(), true, null );
    }
  }

  /**
   * Deletes the specified display name data file from the system.
   * 
   * @param resourceTree the resource tree of the display name file
   */
  public void delete( DisplayNameResourceTree resourceTree ) throws ScmAdapterException
  {
    // Only the tree's first file is deleted.
    File file = resourceTree.getFiles().get( 0 );
    getScmAdapter().delete( file );
    PLDependencies.getDisplayNamesLoader().refresh();
    clearControllerCaches();
    // The parent is refreshed so the deleted node disappears from the tree.
    resourceTree.getParent().refresh( true );
    fireResourceDeletedEvent( resourceTree.getContentId(), true, null );

    StudioFrame.instance().setRequiresServerRestart( true );
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////
  // ColumnsController Inner Class
  //////////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * A ColumnsController is responsible for managing the columns associated with one display name.
   */
  public class ColumnsController implements IUndoableTableEntityController<Class>
  {
    private EntityNode              _entity;
    private List<FieldChangeListener> _listeners = new ArrayList<FieldChangeListener>();

    /**
     * Constructs a ColumnsController for a given display name xml
     * @param entity the instance of the display name xml file
     */
    public ColumnsController( EntityNode entity )
    {
      _entity = entity;
    }

    public void addFieldChangeListener( FieldChangeListener changeListener )
    {
      _listeners.add( changeListener );
    }

    public void removeFieldChangeListener( FieldChangeListener changeListener )
    {
      _listeners.remove( changeListener );
    }

    public boolean canAddEntity()
    {
      return true;
    }

    /**
     * elementType is ignored; a new ColumnNode is always appended at the end.
     */
    public Object addEntity( Class elementType )
    {
      ColumnNode node = new ColumnNode();
      _entity.getColumns().addChildElement( ColumnsNode.COLUMNS, node );
      fireRowAdded( node );
      return node;
    }

    public boolean canDuplicateEntity( Object sourceEntity )
    {
      return true;
    }

    public Object duplicateEntity( Object sourceEntity )
    {
      // The copy is appended at the end, not next to its source.
      ColumnNode node = (ColumnNode)((ColumnNode)sourceEntity).clone();
      _entity.getColumns().addChildElement( ColumnsNode.COLUMNS, node );
      fireRowAdded( node );
      return node;
    }

    public boolean canRemoveEntity( Object entity )
    {
      return true;
    }

    public Object removeEntity( Object entity )
    {
      _entity.getColumns().removeChildElement( (ColumnNode)entity );
      fireRowRemoved( entity );
      return entity;
    }

    public List getRows()
    {
      // The live column list of the node, not a copy.
      return _entity.getColumns().getColumns();
    }

    public void fireFieldChanged( Object source, ITableColumnInfo column )
    {
      // Sets the enclosing DisplayNamesController's flag.
      _dirty = true;
      FieldChangeEvent event = new FieldChangeEvent( source, column, this );
      for( FieldChangeListener listener : _listeners )
      {
        listener.stateChanged( event );
      }
    }

    public void fireRowAdded( Object added )
    {
      _dirty = true;
      for( FieldChangeListener listener : _listeners )
      {
        // Only TableControllerListener instances receive row events; other listeners get field
        // changes only.
        if( listener instanceof TableControllerListener )
        {
          ((TableControllerListener)listener).rowAdded( added );
        }
      }
    }

    public void fireRowRemoved( Object removed )
    {
      _dirty = true;
      for( FieldChangeListener listener : _listeners )
      {
        if( listener instanceof TableControllerListener )
        {
          ((TableControllerListener)listener).rowRemoved( removed );
        }
      }
    }

    public StateEditable createAddUndoItem( final Object addedItem, final GWSTableModel model, final PromptPreFilter filter )
    {
      return new AbstractStateEditable()
      {
        private int _index;

        @Override
        protected void undo()
        {
          // When the filter refuses, the step is skipped with no change.
          if( !filter.acceptEdit() )
          {
            return;
          }

          // The position must be read before removal, so that redo can put the row back where it
          // was.
          _index = getRows().indexOf( addedItem );
          removeEntity( addedItem );
          model.beanRemoved( _index );
        }

        @Override
        protected void redo()
        {
          if( !filter.acceptEdit() )
          {
            return;
          }

          // Inserted at the saved index instead of appended; the table model is updated directly.
          _entity.getColumns().addChild( (PLXMLNode)addedItem, _index );
          model.beanAppended( _index, addedItem );
        }
      };
    }

    /**
     * index is the row's position before it was removed, and undo reinserts it there.
     */
    public StateEditable createRemoveUndoItem( final Object removedItem, final int index, final GWSTableModel model, final PromptPreFilter filter )
    {
      return new AbstractStateEditable()
      {
        @Override
        protected void undo()
        {
          if( !filter.acceptEdit() )
          {
            return;
          }

          _entity.getColumns().addChild( (PLXMLNode)removedItem, index );
          model.beanAppended( index, removedItem );
        }

        @Override
        protected void redo()
        {
          if( !filter.acceptEdit() )
          {
            return;
          }

          removeEntity( removedItem );
          model.beanRemoved( index );
        }
      };
    }
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////
  // END ColumnsController Inner Class
  //////////////////////////////////////////////////////////////////////////////////////////////////
  public void createDisplayName( String entityName, IResourceTree selection ) throws ScmAdapterException, IOException
  {
    // New entity starts with an empty columns node, the given name and one empty display name.
    EntityNode entityNode = new EntityNode();
    entityNode.setChildElement( EntityNode.COLUMNS, new ColumnsNode() );
    entityNode.setAttributeValue( EntityNode.NAME, entityName );
    entityNode.addChildElement( EntityNode.DISPLAY_NAMES, new DisplayNameNode() );

    // Create the file
    File file = new File( instance().getResourceRootDir().getDirForModule( selection.getModule() ), entityName + ".xml" );
    // The file is registered with the SCM before it exists on disk. Directories are then created
    // before the file and its content.
    getScmAdapter().create( file );
    file.getParentFile().mkdirs();
    file.createNewFile();
    entityNode.writeTo( file );
    // Reload and cache clear let the new entity show when the selection refreshes.
    PLDependencies.getDisplayNamesLoader().refresh();
    clearControllerCaches();
    selection.refresh( true );
  }
}
