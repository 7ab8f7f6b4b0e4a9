/*
 * Parses the quick-jump XML config file into one static config object and serves it, along with
 * SCM operations on that file and a table controller that edits its command list. The eagerly
 * built singleton parses the file while the class initializes, and refresh reparses it and clears
 * the dirty flag. The nested command controller changes the config's COMMANDS children in memory.
 * Each of its add, duplicate, remove and field-change paths marks the singleton dirty before
 * notifying listeners. acceptEdit chains the checks: it tests whether the file is editable,
 * prompts the user, then calls edit without a second copy warning.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.pl.web.navigator.ContextualNavigationCommandRef;
import com.elnovio.pl.web.navigator.QuickJumpCommandRef;
import com.elnovio.pl.web.navigator.QuickJumpConfigFile;
import com.elnovio.pl.web.navigator.StaticNavigationCommandRef;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.table.FieldChangeEvent;
import com.elnovio.studio.table.FieldChangeListener;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;
import com.elnovio.studio.table.TableControllerListener;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.xml.parser2.PLXMLParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;

public class QuickJumpFileController extends ResourceController {

  /**
   * Built during static initialization, so the constructor's loadConfig runs the first time this
   * class is initialized.
   */
  private static QuickJumpFileController _instance = new QuickJumpFileController();
  private static QuickJumpCommandController _commandController = new QuickJumpCommandController();
  private boolean _dirty;
  /**
   * Has no initializer, so the value that the constructor of _instance assigns during class
   * initialization is not reset afterwards.
   */
  private static QuickJumpConfigFile _config;

  public static QuickJumpFileController instance()
  {
    return _instance;
  }


  private QuickJumpFileController()
  {
    loadConfig();
  }

  private void loadConfig()
  {
    // The parser is given the root class and the three command classes that elements may map to,
    // and the result is cast to the root config type.
    _config = (QuickJumpConfigFile) PLXMLParser.parseFile( getFile(), Arrays.asList(new Class[]{QuickJumpConfigFile.class, QuickJumpCommandRef.class, StaticNavigationCommandRef.class, ContextualNavigationCommandRef.class}) );
  }

  public VirtualDirectory getResourceRootDir()
  {
    return null;
  }

  public MultiDirectory getFileSource()
  {
    return new MultiDirectory(new File[]{getFile()});
  }

  /**
   * The module check runs first, so the SCM write check runs only for a file that belongs to the
   * module.
   */
  public boolean isEditable(String module) 
  {
    if( !ConfigFileAccess.INSTANCE.get().isFileInModule( getFile(), module ) )
    {
      return false;
    }
    return ScmAdapterUtil.canWriteToFile( getFile() );
  }

  File getFile()
  {
    return PLConfigResourceKeys.QUICKJUMP_XML_FILE.getFile();
  }

  public QuickJumpConfigFile getConfig()
  {
    return _config;
  }

  /**
   * When warnForCopyOnEdit is true, a yes/no dialog naming the file decides the copy; otherwise
   * TruePredicate approves it without asking. A null file from copyOnEditIfNecessary returns false
   * before any SCM call. The result reports whether the resource-key file is writable after the
   * SCM edit.
   */
  public boolean edit( String module, final boolean warnForCopyOnEdit ) throws ScmAdapterException 
  {
    Predicate copyOnEditPrompt = warnForCopyOnEdit
                            ? new Predicate()
                              {
                                public boolean evaluate( Object object )
                                {
                                  return MessageDisplay.displayConfirmation( "<html>" + StudioDisplayKeys.instance().resolve("QuickJumpFileController.Editing_", new String[]{"<b>" + getFile().getName() + "</b>"}) + "</html>", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
                                }
                              }
                            : TruePredicate.getInstance();
    File file = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary( PLConfigResourceKeys.QUICKJUMP_XML_FILE.getPath(), module, copyOnEditPrompt );
    if( file == null )
    {
      return false;
    }
    getScmAdapter().edit( file );
    return ScmAdapterUtil.canWriteToFile( getFile() );
  }

  /**
   * After the SCM revert, listeners receive an update event keyed by the file name.
   */
  public void revert() throws ScmAdapterException
  {
    getScmAdapter().revert( new File[]{getFile()} );
    fireResourceUpdatedEvent( getFile().getName(), false, null );
  }

  public QuickJumpCommandController getCommandController()
  {
    return _commandController;
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  public void setDirty(boolean dirty)
  {
    _dirty = dirty;
  }

  /**
   * An editable file returns true with no prompt. Otherwise the user is asked, and the copy notice
   * is added when the file is not in the module. A "no" returns false. A "yes" calls edit with the
   * warning off, since the user has just confirmed. An SCM exception is shown as an error and
   * gives false.
   */
  static boolean acceptEdit( String module ) 
  {
    try
    {
      if (instance().isEditable( module ) )
      {
        return true;
      }
      if( !promptForEdit( instance().getFile().getName(), !ConfigFileAccess.INSTANCE.get().isFileInModule( instance().getFile(), module ) ) )
      {
        return false;
      }
      if ( instance().edit( module, false ) )
      {
        return true;
      }
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e.getMessage() );
    }
    return false;
  }

  /**
   * Builds an HTML message with the name in bold. The copy notice is appended only when willCopy
   * is true, and it receives the plain name.
   */
  static boolean promptForEdit(String strResourceName, boolean willCopy)
  {
    String confirmStr = "<html>" + StudioDisplayKeys.instance().resolve("QuickJumpFileController.__b__is_not_open_for_edit_", new String[]{"<b>" + strResourceName + "</b>"});
    if( willCopy )
    {
      confirmStr += StudioDisplayKeys.instance().resolve("QuickJumpFileController._n_Editing_", new String[]{strResourceName});
    }
    return MessageDisplay.displayConfirmation(confirmStr, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

  /**
   * Static access to the same field that getConfig returns.
   */
  public static QuickJumpConfigFile getQuickJumpConfig() {
    return _config;
  }

  /**
   * Reparsing replaces the in-memory config, so unsaved command edits are dropped before the dirty
   * flag is cleared.
   */
  public void refresh()
  {
    loadConfig();
    setDirty( false );    
  }

  public IScmAdapter.ScmState getScmState() throws ScmAdapterException
  {
    return getScmAdapter().getScmState( getFile() );
  }

  /**
   * Deletes only the first file of the resource, then fires an update event keyed by its content
   * id and flags that the server must restart.
   */
  public void delete( QuickJumpConfigResourceTree resource ) throws ScmAdapterException
  {
    File file = resource.getFiles().get( 0 );
    String contentId = resource.getContentId();
    getScmAdapter().delete( file );
    fireResourceUpdatedEvent( contentId, true, null );
    StudioFrame.instance().setRequiresServerRestart( true );
  }

  /**
   * The entity type is the command class chosen from the add menu. Listeners are kept in
   * registration order and notified in that order.
   */
  public static class QuickJumpCommandController implements ITableEntityController<Class> {
    private List<FieldChangeListener> _listeners = new ArrayList<FieldChangeListener>();

    public void addFieldChangeListener(FieldChangeListener changeListener) {
      _listeners.add( changeListener );
    }

    public void removeFieldChangeListener(FieldChangeListener changeListener) {
      _listeners.remove( changeListener );
    }

    public boolean canAddEntity() {
      return true;
    }

    /**
     * Creates the command through the class's no-argument constructor. Any reflective exception is
     * rethrown as a runtime exception. fireRowAdded then sets the dirty flag.
     */
    public Object addEntity(Class elementType) {
      QuickJumpCommandRef command ;
      try {
        command = (QuickJumpCommandRef) elementType.newInstance();
      } catch (Exception e) {
        throw ExceptionUtil.convertToRuntimeException(e);
      }
      QuickJumpFileController.instance().getConfig().addChildElement( QuickJumpConfigFile.COMMANDS, command );
      fireRowAdded( command );
      return command;
    }

    public boolean canDuplicateEntity( Object sourceEntity ) {
      return true;
    }

    /**
     * Adds a clone of the source command under COMMANDS, leaving the source row unchanged.
     */
    public Object duplicateEntity( Object sourceEntity ) {
      QuickJumpCommandRef command = (QuickJumpCommandRef) ((QuickJumpCommandRef)sourceEntity).clone();
      QuickJumpFileController.instance().getConfig().addChildElement( QuickJumpConfigFile.COMMANDS, command );
      fireRowAdded( command );
      return command;
    }

    public boolean canRemoveEntity(Object entity) {
      return true;
    }

    public Object removeEntity(Object entity) {
      QuickJumpFileController.instance().getConfig().removeChildElement( (QuickJumpCommandRef) entity );
      fireRowRemoved( entity );
      return entity;
    }

    /**
     * Reads the COMMANDS list from the current config on each call, so rows follow the new config
     * after refresh.
     */
    public List getRows() {
      return QuickJumpFileController.instance().getConfig().getChildList( QuickJumpConfigFile.COMMANDS );
    }

    /**
     * Sets the dirty flag before notifying, so listeners already see the file as dirty.
     */
    public void fireFieldChanged( Object source, ITableColumnInfo column ) {
      QuickJumpFileController.instance().setDirty( true );
      FieldChangeEvent event = new FieldChangeEvent(source, column, this);
      for( FieldChangeListener listener : _listeners ) {
        listener.stateChanged( event );
      }
    }

    /**
     * Only listeners that are TableControllerListener instances get row notices; plain field
     * listeners are skipped.
     */
    public void fireRowAdded( Object added ) {
      QuickJumpFileController.instance().setDirty( true );
      for( FieldChangeListener listener : _listeners ) {
        if( listener instanceof TableControllerListener ) {
          ((TableControllerListener)listener).rowAdded( added );
        }
      }
    }

    public void fireRowRemoved( Object removed ) {
      QuickJumpFileController.instance().setDirty( true );
      for( FieldChangeListener listener : _listeners ) {
        if( listener instanceof TableControllerListener ) {
          ((TableControllerListener)listener).rowRemoved( removed );
        }
      }
    }

  }
}
