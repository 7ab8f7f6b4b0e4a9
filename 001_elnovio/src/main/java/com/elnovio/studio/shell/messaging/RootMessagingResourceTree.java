/*
 * Tree entry for the module's messaging configuration: it gives the entry's name, icon and path,
 * installs a searcher over its XML, and opens a MessagingView.
 */
package com.elnovio.studio.shell.messaging;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.XMLBasedResourceTreeSearcher;
import com.elnovio.studio.shell.plugins.PluginResourceController;
import com.elnovio.studio.shell.singlefile.SingleFileResourceTreeBase;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class RootMessagingResourceTree extends SingleFileResourceTreeBase {

  @Override
  public IView createView(Object uid) {
    // The uid is not used; each view gets the plugin configuration model of this tree's module.
    return new MessagingView(this, PluginResourceController.getInstance().getPluginConfigModel(getModule()));
  }

  @Override
  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("RootMessagingResourceTree.Messaging");
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Messaging.png");
  }

  @Override
  public String getPathName() {
    return "Messaging";
  }

  @Override
  public void initialize(IShell shell, IService parent) {
    // Base initialization runs first, and the XML searcher is installed after it.
    super.initialize(shell, parent);
    setSearcher(new XMLBasedResourceTreeSearcher(this, false));
  }

  @Override
  public MessagingResourceController getResourceController() {
    // Returns the same shared instance for every module.
    return MessagingResourceController.getInstance();
  }
}
