/*
 * Serves as the base for Studio tree nodes that each show one plugin file of a given plugin
 * interface; subclasses supply the plugin name. Every resource access goes through the
 * PluginResourceController singleton, keyed by the node's module and plugin name. Renaming,
 * clipboard actions and duplication are all refused. Deletion asks the user before calling
 * PluginResource.delete. Search-and-replace only rewrites "gosuclass" attributes and drops the
 * controller's cache afterwards.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.XMLBasedResourceTreeSearcher;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;
import gw.xml.XMLNode;

import java.awt.datatransfer.Clipboard;

import javax.swing.JOptionPane;

public abstract class PluginResourceTree
    extends EditableResourceTree {

  public static final String ICON_RESOURCE_NAME = "com/elnovio/studio/resources/images/Plugin.png";
  private final Class<? extends InternalPlugin> _pluginInterface;

  protected PluginResourceTree(Class<? extends InternalPlugin> pluginInterface) {
    _pluginInterface = pluginInterface;
  }

  /**
   * Builds the same id format that the controller fires in its events, so PluginTreeUpdater can
   * map those events back to tree nodes.
   */
  public String getContentId() {
    return PluginResourceController.getInstance().getContentId(getRegisteredInterfaceName(), getPluginName());
  }

  protected abstract String getPluginName();

  public Object getGlobalPreferences() {
    return null;
  }

  public boolean isVisible() {
    return true;
  }
  
  public void setDisplayName(String strName) {
    throw new UnsupportedOperationException();
  }

  public boolean canSetDisplayName() {
    return false;
  }

  public IPropertiesOwner getProperties() {
    return null;
  }
  
  public String getDisplayName() {
    return getPluginName();
  }

  public boolean canClipCut(Clipboard c) {
    return false;
  }

  public boolean canClipCopy(Clipboard c) {
    return false;
  }

  public boolean canClipPaste(Clipboard c) {
    return false;
  }

  public boolean canDuplicate() {
    return false;
  }

  public void clipCut(Clipboard c) {
    throw new UnsupportedOperationException();
  }

  public void clipCopy(Clipboard c) {
    throw new UnsupportedOperationException();
  }

  public void clipPaste(Clipboard c) {
    throw new UnsupportedOperationException();
  }

  public void duplicate() {
    throw new UnsupportedOperationException();
  }

  public String getPathName() {
    return getPluginName();
  }
  
  public void initialize(IShell shell, IService parent) {
    super.initialize(shell, parent);
    // The filter limits replacements to attributes named exactly "gosuclass"; all other attributes
    // are left as they are.
    setSearcher(new XMLBasedResourceTreeSearcher(this, true, new XMLBasedResourceTreeSearcher.ReplaceFilter() {
      public boolean shouldReplace(XMLNode node, String attributeName) {
        return attributeName.equals("gosuclass");
      }
    }) {
      // Files changed by the replace would otherwise be served from nodes parsed before the
      // change. The cache is dropped only after super.afterReplace has run.
      protected void afterReplace() {
        super.afterReplace();
        // Drop cached plugin resources after a replace
        PluginResourceController.getInstance().refresh();
      }
    });
  }

  public boolean showInCustomerMode() {
    return true;
  }

  /**
   * Returns null when no entry is cached and the file is not on disk.
   */
  public PluginResource getPlugin() {
    return PluginResourceController.getInstance().getResource(getModule(), getPluginName());
  }

  public PluginResourceController getResourceController() {
    return PluginResourceController.getInstance();
  }

  /**
   * SCM errors are shown to the user instead of being thrown. PluginScmActions calls doDelete
   * directly so it can report failure itself.
   */
  public void delete() {
    try {
      doDelete();
    } catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
    }
  }

  /**
   * The first prompt names the action, "revert" or "delete", depending on the deletion state. A
   * second warning is added only when the node cannot revert to base. Answering No at either
   * prompt leaves everything unchanged; otherwise both paths call PluginResource.delete.
   */
  protected void doDelete() throws ScmAdapterException {
    String action = getDeletionState() == DeletionState.CAN_REVERT_TO_BASE 
        ? StudioDisplayKeys.instance().resolve("PluginResourceTree.revert", new String[0])
        : StudioDisplayKeys.instance().resolve("PluginResourceTree.delete", new String[0]);
    int iRet = MessageDisplay.displayConfirmation("<html>" + StudioDisplayKeys.instance().resolve(
      "PluginResourceTree._html_Are_you_sure_you_want_to_", new String[]{action, "<b>" + getPluginName() + "</b>"}
    ), JOptionPane.YES_NO_OPTION);
    if (iRet != JOptionPane.YES_OPTION) {
      return;
    }

    if (getDeletionState() != DeletionState.CAN_REVERT_TO_BASE) {
      iRet = MessageDisplay.displayConfirmation(
          StudioDisplayKeys.instance().resolve("PluginResourceTree.Before_you_proceed__be_sure_you", new String[0]),
          JOptionPane.YES_NO_OPTION);
      if (iRet != JOptionPane.YES_OPTION) {
        return;
      }
    }

    getPlugin().delete();
  }

  public boolean isDeprecated() {
    // Deprecation is read from the type system's information for the interface class, not from the
    // plugin file.
    return TypeSystem.get(_pluginInterface).getTypeInfo().isDeprecated();
  }

  protected final Class<? extends InternalPlugin> getPluginInterface() {
    return _pluginInterface;
  }

  protected String getRegisteredInterfaceName() {
    return PLDependencies.getPluginConfig().getInterfaceName(_pluginInterface);
  }
  
  /**
   * Only the first file is checked, and a node with no files is never reported as overridden.
   */
  public boolean isOverridden()
  {
    return !getFiles().isEmpty() &&
           ConfigFileAccess.INSTANCE.get().fileIsOverridden(getFiles().get(0), getModule());
  }

  public String getOverriddenModule()
  {
    // Returns an empty string when the node has no files.
    return getFiles().isEmpty() ? "" :
        ConfigFileAccess.INSTANCE.get().getHighestModuleForFile(getFiles().get(0), getModule());
  }  
}
