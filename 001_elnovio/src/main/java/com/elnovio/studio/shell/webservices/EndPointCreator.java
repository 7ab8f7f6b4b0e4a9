/*
 * Creates new web-service end points from the root web-services node. create asks for a name in a
 * NewEndPointDialog and, on OK, createSilently has WebServiceController make the end point,
 * refreshes the node and opens the new end point for editing. initialize must run first because
 * both paths use the stored shell. The inner automator selects a module's Web Services node and
 * then calls the same two paths on whatever tree the shell reports as selected.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.RootResourceTreeAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import javax.swing.Icon;

public class EndPointCreator implements IResourceCreator, IAutomatable
{
  private IShell _shell;

  /**
   * The parent service is not kept; only the shell is needed later.
   */
  public void initialize(IShell shell, IService parent)
  {
    _shell = shell;
  }

  public boolean canCreate(IResourceTree selection)
  {
    return selection instanceof RootWebServicesResourceTree;
  }

  /**
   * Extra args are ignored; if the dialog is not confirmed, nothing is created.
   */
  public void create(IResourceTree selection, Object... args)
  {
    NewEndPointDialog dialog = new NewEndPointDialog(selection, _shell.getFrame(), getDisplayName());
    dialog.setVisible(true);

    if (!dialog.isOk())
    {
      return;
    }

    createSilently(selection, dialog.getWebServiceName());
  }

  private void createSilently(IResourceTree selection,
                              String serviceName)
  {
    // invoke controller to actually create the end point
    try
    {
      // If creation throws ScmAdapterException, the refresh and the editor opening are skipped and
      // only the message is shown; other exceptions reach the caller.
      IEndPoint newEndpoint = WebServiceController.instance().createNewEndPoint(selection, serviceName);
      selection.refresh(true);
      // open for viewing/editing
      _shell.editResource(RootWebServicesResourceTree.class, newEndpoint.getName(), null);
    }
    catch (ScmAdapterException sae)
    {
      MessageDisplay.displayError(sae.getMessage());
    }

  }

  public boolean isVisible()
  {
    return true;
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("EndPointCreator.Web_Service");
  }

  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Webservice.png");
  }

  /**
   * Returns a new proxy around a fresh inner automator on every call.
   */
  public IWebServiceCreatorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get(IWebServiceCreatorAutomator.class, new WebServiceCreatorAutomator());
  }

  public class WebServiceCreatorAutomator implements IWebServiceCreatorAutomator
  {
    public void create(String module)
    {
      // For example, module "core" selects "core/Web Services"; the selected tree read back from
      // the shell is passed on as the selection.
      new RootResourceTreeAutomator().selectResource(module + "/Web Services");
      EndPointCreator.this.create(IShell.GET.instance().getSelectedResourceTree());
    }

    public void createSilently(String module, String name)
    {
      new RootResourceTreeAutomator().selectResource(module + "/Web Services");
      EndPointCreator.this.createSilently(IShell.GET.instance().getSelectedResourceTree(), name);
    }

    public void create()
    {
      throw new UnsupportedOperationException("TODO: implement");
    }

    public void delete()
    {
      throw new UnsupportedOperationException("TODO: implement");
    }

  }
}
