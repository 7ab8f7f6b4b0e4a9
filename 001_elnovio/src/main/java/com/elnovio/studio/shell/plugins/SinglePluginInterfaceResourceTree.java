/*
 * Represents one plugin interface that allows a single implementation, registered under a given
 * name, as a node in the resource tree. Its child nodes are the named implementations from the
 * module's plugin config, built lazily on first access and cleared by refresh. Whether a plugin
 * resource exists decides its views, icon, read-only state, file list and the Implement menu
 * action. That action creates the resource through PluginResourceController and then opens it in
 * the shell.
 */
package com.elnovio.studio.shell.plugins;

import com.google.common.base.Preconditions;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.elnovio.pl.system.integration.plugins.internal.MultiplePlugin;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.BaseResourceTreeAutomator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.shell.plugins.automation.IPluginResourceTreeAutomator;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.ConditionalActionHandler;
import com.elnovio.studio.util.actions.GenericAction;

import gw.api.scm.ScmAdapterException;
import gw.util.concurrent.LazyVar;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

class SinglePluginInterfaceResourceTree extends PluginResourceTree {
  private final String _registeredName;
  private final IPluginResourceTreeAutomator _automator;
  private final PluginScmActions _pluginScmActions;
  /**
   * Holds null until the first call to getChildren or isFolder. After refresh(true) the list is
   * computed again on the next access.
   */
  private final LazyVar<List<? extends IResourceTree>> _lazyChildren;

  public SinglePluginInterfaceResourceTree(final Class<? extends InternalPlugin> pluginInterface, String registeredName) {
    super(pluginInterface);

    // Interfaces annotated with MultiplePlugin are rejected with IllegalArgumentException.
    Preconditions.checkArgument(pluginInterface.getAnnotation(MultiplePlugin.class) == null);
    _registeredName = registeredName;
    _automator = SafeAutomatorProxy.get(IPluginResourceTreeAutomator.class, new UnsafePluginResourceTreeAutomator());
    _pluginScmActions = new PluginScmActions(this);
    _lazyChildren = new LazyVar<List<? extends IResourceTree>>() {
      @Override
      protected List<? extends IResourceTree> init() {
        return calculateChildren();
      }
    };
  }

  private List<? extends IResourceTree> calculateChildren() {
    ArrayList<NamedPluginResourceTree> children = new ArrayList<NamedPluginResourceTree>();
    // Children are listed only when this tree's registered name equals the name the plugin config
    // gives for the interface. Under any other registered name the list stays empty.
    if (_registeredName.equals(PLDependencies.getPluginConfig().getInterfaceName(getPluginInterface()))) {
      PluginConfigModel pluginConfigModel = PluginResourceController.getInstance().getPluginConfigModel(getModule());

      for (String pluginName : pluginConfigModel.getPluginsImplementing(getPluginInterface())) {
        // Names that are themselves registered as plugin interfaces are skipped. Only the
        // remaining names become NamedPluginResourceTree children.
        if (PLDependencies.getPluginConfig().getPluginInterfaceByRegisteredName(pluginName) == null) {  // filter out system plugins
          NamedPluginResourceTree child = new NamedPluginResourceTree(getPluginInterface(), pluginName);
          child.initialize(getShell(), this);
          children.add(child);
        }
      }
    }

    // Sorting uses the children's natural ordering, so the displayed order does not depend on the
    // order the config returns.
    Collections.sort(children);
    return children;
  }

  public boolean canCreateView() {
    return getPlugin() != null;
  }

  public IView createView(Object uid) {
    return new PluginView(this);
  }

  public List<? extends IResourceTree> getChildren() {
    return _lazyChildren.get();
  }

  public boolean isFolder() {
    // Computes the children if they have not been computed yet.
    return !_lazyChildren.get().isEmpty();
  }

  public boolean isReadonly() {
    PluginResource plugin = getPlugin();
    // With no plugin resource the node counts as read-only.
    return plugin == null || plugin.isReadonly();
  }

  @Override
  public void refresh(boolean bIncludeChildren) {
    // When bIncludeChildren is false, nothing is refreshed.
    if (bIncludeChildren) {
      _lazyChildren.clear();
      fireChildrenChanged();
    }
  }

  @Override
  protected String getPluginName() {
    return _registeredName;
  }

  public List<File> getFiles() {
    PluginResource plugin = getPlugin();
    List<File> files;
    // The result has zero items when there is no plugin or its file is missing on disk, and one
    // item otherwise.
    if (plugin == null) {
      files = Collections.emptyList();
    }
    else {
      File file = plugin.getFile();

      if( file.exists() )
      {
        files = Collections.singletonList(file);
      }
      else
      {
        // we don't want to return files that don't exist...
        files = Collections.emptyList();
      }
    }
    return files;
  }

  public Icon getIcon(int iTypeFlags) {
    ImageIcon icon = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Plugin.png");
    if (!isImplemented()) {
      // When there is no plugin resource, the same icon is shown lightened by 50.
      icon = StudioUtilities.loadLighterIcon(icon, 50);
    }
    return icon;
  }

  public MenuExtension[] getContextMenu() {
    GenericAction action = new GenericAction();
    action.setName("SinglePluginInterfaceResourceTree.Implement");
    action.setConditionalActionHandler(new ConditionalActionHandler() {
      @Override
      public boolean isEnabled() {
        // Enabled only while there is no plugin resource, so an existing implementation cannot be
        // created twice.
        return !isImplemented();
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        implement();
      }
    });
    // Places the single Implement item in the Tools menu at position 0.
    return new MenuExtension[]{new MenuExtension(StandardMenuId.TOOLS, 0, true, new JComponent[]{new JMenuItem(action)})};
  }

  protected String getRegisteredInterfaceName() {
    return _registeredName;
  }

  private void implement() {
    final IShell shell = IShell.GET.instance();
    try {
      // The registered name goes into both name arguments here and into getContentId below,
      // because getRegisteredInterfaceName returns _registeredName.
      PluginResourceController.getInstance().create(getModule(), _registeredName, getRegisteredInterfaceName());
      shell.editResource(this, PluginResourceController.getInstance().getContentId(getRegisteredInterfaceName(), _registeredName), null);
    } catch (ScmAdapterException e) {
      // A failure in source control or I/O is shown to the user in a dialog and not rethrown. The
      // editor then does not open.
      MessageDisplay.displayError(e);
    } catch (IOException e) {
      MessageDisplay.displayError(e);
    }
  }

  private boolean isImplemented() {
    return getPlugin() != null;
  }

  /**
   * {@inheritDoc}
   */
  public IPluginResourceTreeAutomator getAutomator() {
    return _automator;
  }

  /**
   * {@inheritDoc}
   */
  public IResourceScmActions getScmActions() {
    return _pluginScmActions;
  }

  /**
   * Called unsafe because callers receive it only through the SafeAutomatorProxy created in the
   * constructor.
   */
  private class UnsafePluginResourceTreeAutomator extends BaseResourceTreeAutomator implements IPluginResourceTreeAutomator {

    private UnsafePluginResourceTreeAutomator() {
      super(SinglePluginInterfaceResourceTree.this);
    }

    public boolean isImplemented() {
      return SinglePluginInterfaceResourceTree.this.isImplemented();
    }
  }

}
