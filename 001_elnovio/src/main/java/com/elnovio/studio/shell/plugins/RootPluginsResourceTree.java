/*
 * Acts as the top node of the plugin resource tree. It starts with no plugin interfaces and, once
 * initialized, listens to its resource controller through a PluginTreeUpdater. It claims content
 * ids that begin with "Plugin.".
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;

import java.util.Collections;

public class RootPluginsResourceTree extends PluginDirectoryResourceTree {

  public RootPluginsResourceTree() {
    super(Collections.emptyList());
  }

  @Override
  public void initialize(IShell shell, IService parent) {
    super.initialize(shell, parent);
    // The listener is added only after super.initialize, because that call is what makes the
    // controller available.
    getResourceController().addResourceListener(new PluginTreeUpdater(this));
  }

  @Override
  public String getContentId() {
    return "Plugins";
  }

  @Override
  public String getPathName() {
    return StudioDisplayKeys.instance().resolve("RootPluginsResourceTree.Plugins");
  }

  @Override
  public boolean mightContain(Object contentId) {
    // A null id gives false. Any other object is matched by its toString, so "Plugin.Foo" matches
    // and "Plugins" does not.
    final String sContentId = contentId != null ? contentId.toString() : null;
    return (sContentId != null)
        && sContentId.startsWith("Plugin.");
  }

}
