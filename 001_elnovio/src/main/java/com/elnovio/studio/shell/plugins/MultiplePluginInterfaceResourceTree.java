/*
 * Tree folder for a plugin interface that allows several named implementations, listing one
 * NamedPluginResourceTree child per implementation found in the module's plugin configuration. The
 * children are built lazily on the first getChildren call, sorted, and cached until a refresh that
 * includes children clears the cache and fires a change event. The folder itself is read-only and
 * creates no view. Its Tools context menu entry runs a dialog that creates a new implementation
 * and opens it for editing.
 */
package com.elnovio.studio.shell.plugins;

import com.google.common.base.Preconditions;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.elnovio.pl.system.integration.plugins.internal.MultiplePlugin;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.ConditionalActionHandler;
import com.elnovio.studio.util.actions.GenericAction;

import gw.api.scm.ScmAdapterException;
import gw.util.concurrent.LazyVar;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

class MultiplePluginInterfaceResourceTree extends PluginResourceTree {

  public MultiplePluginInterfaceResourceTree(Class<? extends InternalPlugin> pluginInterface) {
    super(pluginInterface);
    // Throws IllegalArgumentException when the interface lacks the MultiplePlugin annotation.
    Preconditions.checkArgument(pluginInterface.getAnnotation(MultiplePlugin.class) != null);
    _lazyChildren = new LazyVar<List<? extends IResourceTree>>() {
      protected List<? extends IResourceTree> init() {
        return calculateChildren();
      }
    };
  }

  /**
   * Each child is initialised with the shell and with this folder as parent before sorting; the
   * sort relies on the natural ordering of NamedPluginResourceTree.
   */
  private List<? extends IResourceTree> calculateChildren() {
    ArrayList<NamedPluginResourceTree> children = new ArrayList<NamedPluginResourceTree>();
    PluginConfigModel pluginConfigModel = PluginResourceController.getInstance().getPluginConfigModel(getModule());
    for (String pluginName : pluginConfigModel.getPluginsImplementing(getPluginInterface())) {
      NamedPluginResourceTree child = new NamedPluginResourceTree(getPluginInterface(), pluginName);
      child.initialize(getShell(), this);
      children.add(child);
    }
    Collections.sort(children);
    return children;
  }

  protected String getPluginName() {
    return getRegisteredInterfaceName();
  }

  public boolean canCreateView() {
    return false;
  }

  public IView createView(Object uid) {
    throw new UnsupportedOperationException();
  }

  public List<? extends IResourceTree> getChildren() {
    return _lazyChildren.get();
  }

  public boolean isFolder() {
    return true;
  }

  public boolean isReadonly() {
    return true;
  }

  /**
   * With bIncludeChildren false, nothing happens; with true, the next getChildren call rebuilds
   * the list from the current configuration.
   */
  public void refresh(boolean bIncludeChildren) {
    if(bIncludeChildren) {
      _lazyChildren.clear();
      fireChildrenChanged();
    }
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon(ICON_RESOURCE_NAME);
  }

  public MenuExtension[] getContextMenu() {
    GenericAction action = new GenericAction();
    action.setName("MultiplePluginInterfaceResourceTree.Add_implementa");
    action.setConditionalActionHandler( new ConditionalActionHandler() {
      public boolean isEnabled() {
        return true;
      }
      public void actionPerformed( ActionEvent e ) {
        addImplementation();
      }
    });
    return new MenuExtension[]{new MenuExtension(StandardMenuId.TOOLS, 0, true, new JComponent[]{new JMenuItem(action)})};
  }

  /**
   * Nothing is created when the dialog is cancelled. On OK, the implementation is created under
   * the interface's registered name and the new resource is opened in the editor. SCM and I/O
   * failures are shown to the user instead of being thrown, and in that case no editor opens.
   */
  private void addImplementation() {
    IShell shell = IShell.GET.instance();
    NewPluginDialog dlg = new NewPluginDialog(shell.getFrame(), this);
    dlg.setVisible(true);
    if (dlg.isOk()) {
      String pluginName = dlg.getPluginName();
      try {
        PluginResourceController.getInstance().create(getModule(), pluginName, getRegisteredInterfaceName());
        shell.editResource(this, PluginResourceController.getInstance().getContentId(getRegisteredInterfaceName(), pluginName), null);
      }
      catch (ScmAdapterException e) {
        MessageDisplay.displayError(e);
      }
      catch (IOException e) {
        MessageDisplay.displayError(e);
      }
    }
  }

  private final LazyVar<List<? extends IResourceTree>> _lazyChildren;
  public static final String ICON_RESOURCE_NAME = "com/elnovio/studio/resources/images/Plugin-group.png";
}
