/*
 * Automation facade over MiscResourceCreator. It finds a resource by selecting a path of the form
 * module/dir or module/dir/file through a new RootResourceTreeAutomator. It then either creates a
 * file in the selected folder through doCreate or deletes the selected file node through its
 * doDelete.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.IRootResourceTreeAutomator;
import com.elnovio.studio.automation.RootResourceTreeAutomator;
import com.elnovio.studio.shell.datamodel.DataModelFileTree;

import gw.api.scm.ScmAdapterException;

import java.io.IOException;

public class MiscResourceCreatorAutomator implements IMiscResourceCreatorAutomator
{
  private MiscResourceCreator _miscResourceCreator;

  public MiscResourceCreatorAutomator( MiscResourceCreator miscResourceCreator )
  {
    _miscResourceCreator = miscResourceCreator;
  }

  public void create()
  {
    // Runs the interactive dialog flow against whatever node is currently selected in the shell.
    _miscResourceCreator.create( IShell.GET.instance().getSelectedResourceTree(), null );
  }

  public void delete()
  {
    throw new UnsupportedOperationException( "TODO: implement" ); 
  }

  /**
   * The selected node must be a folder type that doCreate accepts; doCreate reports most failures
   * through MessageDisplay rather than throwing them.
   */
  public void createFileSilently( String module, String destPath, String filename, String content )
    throws IOException, ScmAdapterException
  {
    IRootResourceTreeAutomator rootResourceTreeAutomator = new RootResourceTreeAutomator();
    rootResourceTreeAutomator.selectResource( module + "/" + destPath );
    IResourceTree selectedResource = rootResourceTreeAutomator.getSelectedResource();
    _miscResourceCreator.doCreate( selectedResource, filename, content );
  }

  /**
   * Throws IllegalStateException when the path selects nothing or doDelete fails, and
   * IllegalArgumentException when it selects a node that is not a file, such as a folder.
   */
  public void deleteFileSilently( String module, String dirPath, String filename )
  {
    IRootResourceTreeAutomator rootResourceTreeAutomator = new RootResourceTreeAutomator();
    rootResourceTreeAutomator.selectResource( module + "/" + dirPath + "/" + filename );
    IResourceTree selectedResource = rootResourceTreeAutomator.getSelectedResource();
    if( selectedResource != null )
    {
      // Any MiscResourceFileTree, including subclasses such as DataModelFileTree, is accepted.
      if( selectedResource instanceof MiscResourceFileTree )
      {
        MiscResourceFileTree miscFileResourceTree = (MiscResourceFileTree)selectedResource;
        try
        {
          miscFileResourceTree.doDelete();
        }
        catch( ScmAdapterException e )
        {
          throw new IllegalStateException( "Failed to delete " + filename + "(" + e.getMessage() + ")" );
        }
      }
      else
      {
        throw new IllegalArgumentException( "Unsupported resource deletion: " + selectedResource );
      }
    }
    else
    {
      throw new IllegalStateException( "Failed to delete " + filename );
    }
  }
}
