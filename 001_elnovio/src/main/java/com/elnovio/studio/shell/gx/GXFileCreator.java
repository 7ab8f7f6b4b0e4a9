/*
 * Creates a new GX model file inside a Gosu class package. The flow runs from the selected tree
 * node to its package directory, then to a settings dialog for file name and root type. The file
 * is registered with source control, an empty model is written, the tree and schemas are
 * refreshed, and the new file opens in an editor. initialize must run first, because create uses
 * the stored shell.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.enhancement.GosuEnhancementResourceTree;
import com.elnovio.studio.shell.gosuclass.AbstractGosuClassCreator;
import com.elnovio.studio.shell.gosuclass.GosuClassPackageResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;

/**
 * IResourceCreator, descends from IService, designed to create new Elnovio XML Model (.gx) files.
 */
public class GXFileCreator implements IResourceCreator
{
  @Override
  public void create(IResourceTree selection, Object... args)
  {
    // A class or enhancement selection, which canCreate allows, is replaced by its parent so that
    // the package becomes the target.
    if(!(selection instanceof GosuClassPackageResourceTree))
    {
      selection = selection.getParent();
    }
    // Only one level is climbed; anything that is still not a package ends creation with an
    // exception.
    if(!(selection instanceof GosuClassPackageResourceTree))
    {
      throw new IllegalStateException();
    }

    ResourceController controller = selection.getResourceController();
    GosuClassPackageResourceTree pkg = (GosuClassPackageResourceTree) selection;
    String packageName = pkg.getQualifiedPackageName();
    // For example, package "com.acme.model" becomes "com/acme/model", resolved under the module's
    // root directory.
    String path = packageName.replace('.', '/');
    String module = selection.getModule();
    File outputDirectory = new File(controller.getRootDirForModule(module), path);

    GXModelSettingsDialog dialog = new GXModelSettingsDialog(_shell.getFrame(), outputDirectory);
    dialog.setVisible(true);
    // Cancelling the dialog leaves nothing on disk and nothing in source control.
    if(!dialog.isOk())
    {
      return;
    }

    try
    {
      File file = dialog.getGXFile();
      // Add the File to source control before trying to serialize to it
      getScmAdapter().create(file);
      
      GXModellerVisualModel visualModel = new GXModellerVisualModel();
      visualModel.setRootType(dialog.getRootType());
      // Writes a model holding only the chosen root type; no properties are mapped yet.
      visualModel.writeTo(file);

      // Refreshes the package node so the new file shows up in the tree.
      selection.refresh(true);

      String gxFilename = packageName + '.' + dialog.getFileName();
      // The schemas are refreshed before the editor opens, so the type loader already knows the
      // new model.
      GXFileResourceTree.refreshSchemas();
      _shell.editResource(selection, GXFileResourceTree.getContentId(gxFilename), null);
    }
    catch(IOException ex)
    {
      // IO and SCM failures are both rethrown unchecked, after the file may already have been
      // added to source control.
      throw new RuntimeException(ex);
    } catch (ScmAdapterException ex)
    {
        throw new RuntimeException(ex);
    }
  }

  @Override
  public boolean canCreate(IResourceTree selection)
  {
    // Offered on packages, classes and enhancements, but never anywhere inside the test tree.
    return (selection instanceof GosuClassPackageResourceTree ||
            selection instanceof GosuEnhancementResourceTree ||
            selection instanceof GosuClassResourceTree) &&
           !AbstractGosuClassCreator.isInTestTree(selection);
  }

  /**
   * Set only by initialize; stays null until then.
   */
  private IShell _shell;

  @Override
  public void initialize(IShell shell, IService parent)
  {
    _shell = shell;
  }

  @Override
  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("GXFileCreator.Elnovio_XML_Model");
  }

  @Override
  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/GXFile.png");
  }

  @Override
  public boolean isVisible()
  {
    return true;
  }

  @Override
  public IGXFileCreatorAutomator getAutomator()
  {
    // The automator is wrapped in SafeAutomatorProxy and exposed through the
    // IGXFileCreatorAutomator interface.
    return SafeAutomatorProxy.get(IGXFileCreatorAutomator.class, new GXFileCreatorAutomator(this));
  }

  public static IScmAdapter getScmAdapter()
  {
    return PLDependencies.getScmConfig().getSCMAdapter();
  }
}
