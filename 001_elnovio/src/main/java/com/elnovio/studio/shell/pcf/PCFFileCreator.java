/*
 * Creates new PCF files in the resource tree, either through a dialog or through an automator. The
 * interactive path picks a target folder from the selected folder or root node and shows a dialog.
 * Entry-point and exit-point templates are then redirected into fixed subfolders of the module's
 * PCF directory. Both paths end in createPCF, which writes the file through the shared
 * PCFFileController, refreshes the tree and opens an editor for a type name built from the name
 * and mode. The automator also deletes, saves and duplicates PCFs, finding them by a path built
 * from module, the localized root label, folder, name and mode. initialize must run first, because
 * the shell field supplies the dialog frame and opens editors.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.schema.current.EntryPointNode;
import com.elnovio.pl.web.schema.current.ExitPointNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.IRootResourceTreeAutomator;
import com.elnovio.studio.automation.RootResourceTreeAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.RootResourceTree;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;

import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.StringUtils;

public class PCFFileCreator implements IResourceCreator, IAutomatable
{
  /**
   * Set only by initialize and null before that, so create, createPCF and the automator's
   * duplicate all need initialize to have run.
   */
  private IShell _shell;

  public void create( IResourceTree selection, Object... args )
  {
    // Any other selection type, or a null result from getFolderForAdding, leaves rootDir null and
    // ends the call before any dialog appears.
    File rootDir = null;
    if( selection instanceof PCFFolderResourceTree )
    {
      rootDir = ((PCFFolderResourceTree)selection).getFolderForAdding( StudioDisplayKeys.instance().resolve( "PCFFileCreator.PCF_file" ) );
    }
    else if( selection instanceof RootPCFTree )
    {
      rootDir = ((RootPCFTree)selection).getFolderForAdding( StudioDisplayKeys.instance().resolve( "PCFFileCreator.PCF_file" ) );
    }
    if( rootDir == null )
    {
      return;
    }

    NewPCFDialog dialog = new NewPCFDialog( _shell.getFrame(), rootDir );
    dialog.show();
    if( !dialog.isOk() )
    {
      return;
    }

    String name = dialog.getName();
    String mode = dialog.getMode();
    String fileName = dialog.getFilename();
    PCFNodeCreatorTemplate template = dialog.getTemplate();
    // Entry-point and exit-point templates ignore the folder chosen above. The file goes into
    // entrypoints or exitpoints under the module's PCF directory, which mkdirs creates if missing.
    // The selection is moved up to the root PCF node, so createPCF refreshes that node.
    if( template.getRootElementType().equals( EntryPointNode.class ) )
    {
      File pcfRootDir = PLConfigResourceKeys.PCF_DIR.getDir().getDirForModule( selection.getModule() );
      rootDir = new File( pcfRootDir, "entrypoints" );
      rootDir.mkdirs();
      selection = findRootPCFTree( selection );
    }
    else if( template.getRootElementType().equals( ExitPointNode.class ) )
    {
      File pcfRootDir = PLConfigResourceKeys.PCF_DIR.getDir().getDirForModule( selection.getModule() );
      rootDir = new File( pcfRootDir, "exitpoints" );
      rootDir.mkdirs();
      selection = findRootPCFTree( selection );
    }

    // Any exception from writing, refreshing or opening the editor is shown as an error message
    // and is not rethrown.
    try
    {
      createPCF( rootDir, fileName, name, mode, template, selection );
    }
    catch( Exception e )
    {
      MessageDisplay.displayError( e.getMessage() );
    }
  }

  /**
   * Walks up the parents until it reaches a RootPCFTree. If there is none, it returns the topmost
   * ancestor, whose parent is null.
   */
  private IResourceTree findRootPCFTree( IResourceTree selection )
  {
    if( selection instanceof RootPCFTree )
    {
      return selection;
    }

    if( selection.getParent() == null ) // weird situation: return something
    {
      return selection;
    }

    return findRootPCFTree( selection.getParent() );
  }


  /**
   * Builds the editor type as the prefix, a dot and the name. Entry-point templates add
   * "EntryPoint", and a non-empty mode adds "_" plus its text before the first "|". For example,
   * name "Foo" with mode "edit|x" and an entry-point template gives prefix +
   * ".FooEntryPoint_edit". The returned view may be null, and createSilently treats null as
   * failure.
   */
  private IView createPCF( File rootDir, String fileName, String name, String mode, PCFNodeCreatorTemplate template, IResourceTree selection )
    throws IOException, ScmAdapterException
  {
    PCFFileController.instance().create( rootDir, fileName, name, mode, template );
    selection.refresh( true );

    String type = PCF2TypeLoader.PCF_FQN_PREFIX + "." + name;
    if( template.getRootElementType().equals( EntryPointNode.class ) )
    {
      type = type + "EntryPoint";
    }
    if( !StringUtils.isEmpty( mode ) )
    {
      if( mode.contains( "|" ) )
      {
        mode = mode.substring( 0, mode.indexOf( "|" ) );
      }
      type = type + "_" + mode;
    }

    return _shell.editResource( RootPCFTree.class, type, null );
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
    return StudioDisplayKeys.instance().resolve( "PCFFileCreator.PCF_file" );
  }

  @Override
  public boolean isVisible()
  {
    return true;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/PCFFile.png" );
  }

  public IPCFFileCreatorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IPCFFileCreatorAutomator.class, new PCFFileCreatorAutomator() );
  }

  public class PCFFileCreatorAutomator implements IPCFFileCreatorAutomator
  {
    /**
     * The target folder is the first file of the selected resource, passed through copy-on-edit
     * with an always-true predicate, so there is no prompt. The file name is pcfName plus the mode
     * bit plus ".pcf", so "Foo" with mode "edit|x" becomes "Foo.edit.pcf". The template's last
     * argument records whether a mode was given.
     */
    public void createSilently( String module, String directoryName, String pcfName, String mode, String rootElement )
      throws IOException, ScmAdapterException
    {
      IRootResourceTreeAutomator rootResourceTreeAutomator = new RootResourceTreeAutomator();
      rootResourceTreeAutomator.selectResource( module + "/" + StudioDisplayKeys.instance().resolve( "RootPCFTree.Page_Configuration__PCF_" ) + ((directoryName == null)? "" : "/" + directoryName) );
      IResourceTree selectedResource = rootResourceTreeAutomator.getSelectedResource();

      PCFNodeCreatorTemplate template = new PCFEmptyFileTemplate( null, rootElement, null, mode != null );
      if( createPCF( ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary( selectedResource.getFiles().get( 0 ), module, TruePredicate.getInstance() ), pcfName + getModeFilenameBit( mode ) + ".pcf", pcfName, mode, template, selectedResource ) == null )
      {
        throw new IllegalStateException( "Failed to create " + pcfName + getModeFilenameBit( mode ) + ".pcf" );
      }
    }

    /**
     * Returns "" for a null mode, otherwise a dot plus the text before the first "|": "edit|x"
     * gives ".edit" and "edit" gives ".edit".
     */
    private String getModeFilenameBit( String mode )
    {
      String modeFilenameBit = "";
      if( mode != null )
      {
        if( mode.contains( "|" ) )
        {
          modeFilenameBit = "." + mode.substring( 0, mode.indexOf( "|" ) );
        }
        else
        {
          modeFilenameBit = "." + mode;
        }
      }
      return modeFilenameBit;
    }

    /**
     * A file node is deleted through doDelete, with ScmAdapterException wrapped in
     * RuntimeException, and a node inside a file deletes itself. A root node is ignored. Anything
     * else, including null when no resource matches the path, throws IllegalArgumentException.
     */
    public void deleteSilently( String module, String directoryName, String pcfName, String mode )
    {
      IResourceTree selectedResourceTree = getResource( directoryName, module, pcfName, mode );

      if( selectedResourceTree instanceof PCFFileResourceTree )
      {
        PCFFileResourceTree pcfResource = ((PCFFileResourceTree)selectedResourceTree);
        try
        {
          pcfResource.doDelete();
        }
        catch( ScmAdapterException e )
        {
          throw new RuntimeException( e );
        }
      }
      else if( selectedResourceTree instanceof PCFNodeResourceTree )
      {
        PCFNodeResourceTree pcfResource = ((PCFNodeResourceTree)selectedResourceTree);
        pcfResource.doDelete();
      }
      else if( selectedResourceTree instanceof RootResourceTree )
      {
        // How did we get here?
      }
      else
      {
        throw new IllegalArgumentException( "Tried to delete wrong kind of resource: " + selectedResourceTree );
      }
    }

    public void save( String module, String directoryName, String pcfName, String mode )
    {
      IResourceTree selectedResourceTree = getResource( directoryName, module, pcfName, mode );

      if( selectedResourceTree instanceof PCFFileResourceTree )
      {
        PCFFileResourceTree pcfResource = ((PCFFileResourceTree)selectedResourceTree);
        PCFFileController.instance().saveResource( pcfResource );
      }
      else if( selectedResourceTree instanceof PCFNodeResourceTree )
      {
        PCFNodeResourceTree pcfResource = ((PCFNodeResourceTree)selectedResourceTree);
        // A node inside a file is saved by saving its parent, which is cast to
        // PCFFileResourceTree.
        PCFFileController.instance().saveResource( (PCFFileResourceTree) pcfResource.getParent() );
      }
      else
      {
        throw new IllegalArgumentException( "Can only save PCF files" );
      }
    }

    /**
     * Failures inside the duplicate call are rethrown as a RuntimeException. On success the tree is
     * refreshed and an editor is opened for the new name.
     */
    public void duplicate( String module, String directoryName, String pcfName, String mode, String newPCFName )
    {
      IResourceTree selectedResourceTree = getResource( directoryName, module, pcfName, mode );

      if( selectedResourceTree instanceof PCFFileResourceTree )
      {
        PCFFileResourceTree pcfResource = ((PCFFileResourceTree)selectedResourceTree);
        try
        {
          PCFFileController.instance().duplicate( pcfResource, newPCFName + ".pcf", newPCFName );
        }
        catch( Exception e )
        {
          throw new RuntimeException( e );
        }
        pcfResource.getParent().refresh( true );
      }
      else if( selectedResourceTree instanceof PCFNodeResourceTree )
      {
        PCFNodeResourceTree pcfResource = ((PCFNodeResourceTree)selectedResourceTree);
        try
        {
          PCFFileController.instance().duplicate( (PCFFileResourceTree) pcfResource.getParent(), newPCFName + ".pcf", newPCFName );
        }
        catch( Exception e )
        {
          throw new RuntimeException( e );
        }
        // The copy is made from the node's parent file, so the grandparent folder is the one
        // refreshed to list it.
        pcfResource.getParent().getParent().refresh( true );
      }
      else
      {
        throw new IllegalArgumentException( "Can only duplicate PCF files" );
      }
      // Dots in the new name become underscores in the type, so "Foo.edit" opens prefix +
      // ".Foo_edit".
      _shell.editResource( RootPCFTree.class, PCF2TypeLoader.PCF_FQN_PREFIX + "." + newPCFName.replace( '.', '_' ), null );
    }

    /**
     * Builds module, "/", the root label, "/", the folder with a trailing slash, then the name and
     * mode bit. For example, module "m", folder "a", name "Foo" and mode "x" give
     * "m/<label>/a/Foo.x". A null folder puts the name right after the label's slash.
     */
    private IResourceTree getResource( String directoryName, String module, String pcfName, String mode )
    {
      String myDirectoryName = directoryName;
      if( myDirectoryName != null && !myDirectoryName.endsWith( "/" ) )
      {
        myDirectoryName = myDirectoryName + "/";
      }
      return new RootResourceTreeAutomator().getResource( module +
                                                          "/" + StudioDisplayKeys.instance().resolve( "RootPCFTree.Page_Configuration__PCF_" ) +
                                                          ((myDirectoryName == null)? "/" : "/" + myDirectoryName) + pcfName + getModeFilenameBit( mode ) );
    }

    public void create()
    {
      throw new UnsupportedOperationException( "TODO: implement" );
    }

    public void delete()
    {
      throw new UnsupportedOperationException( "TODO: implement" );
    }
  }
}
