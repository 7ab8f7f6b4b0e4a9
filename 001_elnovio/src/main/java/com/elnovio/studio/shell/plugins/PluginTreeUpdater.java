/*
 * Turns plugin content ids from resource events into paths in the plugin resource tree. Ids that
 * do not parse are ignored and return false. An id with an empty interface segment refreshes the
 * whole root tree. Otherwise the path is built from the registered interface class and handed to
 * the base updater.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.elnovio.studio.shell.ResourceTreeUpdater;

class PluginTreeUpdater
    extends ResourceTreeUpdater {

  public PluginTreeUpdater(RootPluginsResourceTree rootTree) {
    super(rootTree);
  }

  protected boolean refreshTree(String strTypeOrPackageName, boolean bRefreshParent, boolean bAdded, boolean bDeleted,
                                Object auxData) {
    PluginResourceNameInfo info = PluginResourceController.getInstance().getPluginResourceNameInfo(strTypeOrPackageName);
    boolean refreshed;
    if (info != null) {
      String interfaceName = info.getInterfaceName();
      String pluginName = info.getPluginName();
      if (interfaceName == null) {
        getRootTree().refresh(true);
        refreshed = true;
      } else {
        Class<? extends InternalPlugin> pluginInterface = PLDependencies.getPluginConfig().
            getPluginInterfaceByRegisteredName(interfaceName);
        String treePath;
        // For an interface class a.b.IFoo and plugin Bar, the path is "a.b.Bar" when Bar is a
        // registered plugin name, and "a.b.IFoo.Bar" otherwise.
        if (PLDependencies.getPluginConfig().getAllRegisteredPluginNames().contains(pluginName)) {
          treePath = pluginInterface.getPackage().getName() + "." + pluginName;
        } else {
          treePath = pluginInterface.getName() + "." + pluginName;
        }
        refreshed = super.refreshTree(treePath, bRefreshParent, bAdded, bDeleted, auxData);
      }
    } else {
      refreshed = false;
    }
    return refreshed;
  }
}
