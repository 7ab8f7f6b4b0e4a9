/*
 * Adds subfolders under a PCF folder or the root PCF node, either through a name dialog or from an
 * automator. Both paths end in doCreate, which hands the name to the selected node's addFolder.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.NewFolderDialog;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class PCFFolderCreator implements IResourceCreator
{
  private IShell _shell;

  public void create( IResourceTree selection, Object... args )
  {
    // Any other selection returns at once, without showing a dialog.
    if( canCreate( selection ) )
    {
      NewFolderDialog dialog = new NewFolderDialog( _shell.getFrame(), selection );
      dialog.show();
      if( !dialog.isOk() )
      {
        return;
      }

      String folderName = dialog.getFolderName();

      doCreate( selection, folderName );
    }
  }

  /**
   * Other selection types are ignored. The node's addFolder may itself create nothing, for example
   * when the folder node gets no target directory.
   */
  private void doCreate( IResourceTree selection, String folderName )
  {
    if( selection instanceof PCFFolderResourceTree )
    {
      PCFFolderResourceTree selectedFolder = (PCFFolderResourceTree)selection;
      selectedFolder.addFolder( folderName );
    }
    else if( selection instanceof RootPCFTree )
    {
      RootPCFTree selectedRoot = (RootPCFTree)selection;
      selectedRoot.addFolder( folderName );
    }
  }

  public boolean canCreate( IResourceTree selection )
  {
    return selection instanceof PCFFolderResourceTree ||
           selection instanceof RootPCFTree;
  }

  public void initialize( IShell shell, IService parent )
  {
    _shell = shell;
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve( "PCFFolderCreator.PCF_folder" );
  }

  public boolean isVisible()
  {
    return true;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/PCFFolder.png" );
  }

  public IPCFFolderCreatorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IPCFFolderCreatorAutomator.class, new PCFFolderCreatorAutomator() );
  }

  private class PCFFolderCreatorAutomator implements IPCFFolderCreatorAutomator
  {
    /**
     * Uses the shell's current selection and the given name without a dialog, so an unsupported
     * selection does nothing.
     */
    public void createSilently( String name )
    {
      doCreate( IShell.GET.instance().getSelectedResourceTree(), name );
    }

    public void create()
    {
      // Goes through the dialog path, with no extra arguments.
      PCFFolderCreator.this.create( IShell.GET.instance().getSelectedResourceTree() );
    }

    public void delete()
    {
      throw new UnsupportedOperationException( "TODO: implement" );
    }

  }
}
