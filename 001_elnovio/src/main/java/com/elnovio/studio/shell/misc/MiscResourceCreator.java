/*
 * Creates a new file under a misc folder node, either after a name dialog (create) or directly
 * with given contents (doCreate). The target folder is made editable first: a plain misc folder is
 * copied on edit without asking, and a single-dir folder goes through MiscResourceController.edit
 * with a confirmation prompt. The file is then created through the SCM adapter and optionally
 * written. After that the tree is refreshed, the file is opened in the studio when its extension
 * allows, and the metadata loader and type-system name caches are reset.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.datamodel.DataModelResourceController;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;

public class MiscResourceCreator implements IResourceCreator
{
  /**
   * Set by initialize, which must run before create because the dialog needs the shell's frame.
   */
  private IShell _shell;

  /**
   * Does nothing when the selection is not a creatable folder or the dialog is cancelled; args is
   * ignored.
   */
  public void create( IResourceTree selection, Object... args )
  {
    if( canCreate( selection ) )
    {
      NewMiscFileDialog dialog = new NewMiscFileDialog( _shell.getFrame(), selection );
      dialog.show();
      if( !dialog.isOk() )
      {
        return;
      }

      String fileName = dialog.getFileName();
      // Null contents leave the newly created file empty.
      doCreate( selection, fileName, null );
    }
  }

  /**
   * The selection must be one of the two folder types accepted by canCreate; any other type
   * reaches the cast below and throws ClassCastException.
   */
  public void doCreate( IResourceTree selection, String fileName, String contents )
  {
    File folder;
    if( selection instanceof MiscResourceFolderTree )
    {
      folder = ((MiscResourceFolderTree)selection).getFolder();
      // TruePredicate accepts without asking, so a plain folder is copied on edit with no prompt.
      folder = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary( folder, selection.getModule(), TruePredicate.getInstance() );
    }
    else  
    {
      try
      {
        // The whole single-dir folder tree is copied. If edit is refused or fails, no file is
        // created; otherwise the file is created in getFolder().
        if( !MiscResourceController.getInstance().edit( (MiscResourceSingleDirFolderTree)selection, new Predicate()
          {
            public boolean evaluate( Object object )
            {
              return !SwingUtilities.isEventDispatchThread() || MessageDisplay.displayConfirmation( "<html>" + StudioDisplayKeys.instance().resolve( "MiscResourceController.Would_you_like_to_edit_", new String[] {"<b>" + selection.getDisplayName() + "</b>"} ) + "</html>", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
            }
          } ) )
        {
          return;
        }
        folder = ((MiscResourceSingleDirFolderTree)selection).getFolder();
      }
      catch( ScmAdapterException e )
      {
        // An SCM failure is shown to the user and no file is created.
        MessageDisplay.displayError( e );
        return;
      }
    }

    // Failures while creating or writing are shown with the file name and not rethrown, so refresh
    // and the later steps still run.
    File toCreate = new File( folder, fileName );
    try
    {
      folder.mkdirs();
      MiscResourceController.getScmAdapter().create( toCreate );
      if( contents != null )
      {
        FileUtil.write( toCreate, contents );
      }
    }
    catch( Exception e )
    {
      MessageDisplay.displayError( (StudioDisplayKeys.instance().resolve( "MiscResourceCreator.The_file_", new String[] {fileName}) + e.getMessage()) );
    }

    selection.refresh( true );

    // The new file is opened for editing only when MiscResourceFileTree allows its extension in
    // the studio.
    if( MiscResourceFileTree.canEditInStudio( FileUtil.getExt( toCreate ) ) )
    {
      IShell.GET.instance().editResource( toCreate.getName().replace( '.', (char)0x2024 ), null );
    }

    // Runs after every create, whatever the file type, so metadata and type-name lookups see the
    // new file.
    DataModelResourceController.getInstance().updateMetadataLoader();
    TypeSystem.clearNameCaches();
  }

  public boolean canCreate( IResourceTree selection )
  {
    return selection instanceof MiscResourceFolderTree || selection instanceof MiscResourceSingleDirFolderTree;
  }

  public void initialize( IShell shell, IService parent )
  {
    _shell = shell;
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("MiscResourceCreator.Other_file", new String[0]);
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/blank.png" );
  }

  public boolean isVisible()
  {
    return true;
  }

  /**
   * The automator is returned wrapped by SafeAutomatorProxy rather than handed out directly.
   */
  public IMiscResourceCreatorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IMiscResourceCreatorAutomator.class, new MiscResourceCreatorAutomator( this ) );
  }
}
