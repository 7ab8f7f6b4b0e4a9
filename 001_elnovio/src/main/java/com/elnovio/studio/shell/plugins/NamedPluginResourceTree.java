/*
 * Leaf tree node for one named implementation of a plugin interface. It has no children, creates a
 * PluginView, exposes the implementation's file while that file exists on disk, and hands out the
 * single PluginScmActions instance created with the node.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.StudioUtilities;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

class NamedPluginResourceTree extends PluginResourceTree {

  NamedPluginResourceTree(Class<? extends InternalPlugin> pluginInterface, String pluginName) {
    super(pluginInterface);
    _pluginName = pluginName;
    _pluginScmActions = new PluginScmActions(this);
  }

  protected String getPluginName() {
    return _pluginName;
  }

  public List<? extends IResourceTree> getChildren() {
    return Collections.emptyList();
  }

  public void refresh(boolean bIncludeChildren) {
  }

  public boolean isFolder() {
    return false;
  }

  /**
   * Treated as read-only when getPlugin returns no resource.
   */
  public boolean isReadonly() {
    PluginResource resource = getPlugin();
    return resource == null || resource.isReadonly();
  }

  public boolean canCreateView() {
    return true;
  }

  public IView createView(Object uid) {
    return new PluginView(this);
  }

  /**
   * Returns an empty list both when there is no resource and when its file does not exist;
   * otherwise it returns a one-element list holding that file.
   */
  public List<File> getFiles() {
    PluginResource resource = getPlugin();
    List<File> result;
    if (resource == null) {
      result = Collections.emptyList();
    } else {
      File file = resource.getFile();
      result = file.exists() ? Collections.singletonList(file) : Collections.<File>emptyList();
    }
    return result;
  }

  public IResourceScmActions getScmActions() {
    return _pluginScmActions;
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Plugin.png");
  }

  @Override
  public MenuExtension[] getContextMenu() {
    return new MenuExtension[0];
  }

  private final String _pluginName;

  private final PluginScmActions _pluginScmActions;
}
