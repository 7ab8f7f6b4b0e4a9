/*
 * Shows registered plugin interfaces as a read-only folder tree grouped by Java package. Each node
 * holds a package path. Its children are built from the plugin config on the first getChildren
 * call and cached until refresh(true) clears the cache and fires a change event. Sub-package
 * folders come first in alphabetical order, followed by interface leaves sorted by their own
 * ordering. Clipboard, duplicate, delete, rename and view operations are refused or throw
 * UnsupportedOperationException.
 */
package com.elnovio.studio.shell.plugins;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.elnovio.commons.util.CollectionUtil;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.integration.plugins.PluginConfig;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.elnovio.pl.system.integration.plugins.internal.MultiplePlugin;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.util.StudioUtilities;

import gw.util.concurrent.LazyVar;

import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Icon;

abstract class PluginDirectoryResourceTree extends EditableResourceTree {
  private static final String ICON_RESOURCE_NAME = "com/elnovio/studio/resources/images/PluginFolder.png";

  /**
   * Holds the computed child list, so the plugin config is scanned only on first access after
   * construction or after a full refresh.
   */
  private final LazyVar<List<? extends IResourceTree>> _lazyChildren;
  private final List<String> _pathElements;

  protected PluginDirectoryResourceTree(final List<String> pathElements) {
    // The copy fixes the path, so the prefix test and the child paths built from it cannot change
    // if the caller later alters its list.
    _pathElements = ImmutableList.copyOf(pathElements);
    _lazyChildren = new LazyVar<List<? extends IResourceTree>>() {
      @Override
      protected List<? extends IResourceTree> init() {
        return calculateChildren();
      }
    };
  }

  /**
   * Splits each registered interface's fully qualified name into parts and keeps only names that
   * start with this node's path. Example: with path [com, x], the interface com.x.y.IRater leaves
   * subPath [y, IRater] (size 2), so "y" becomes a package child, while com.x.IFoo leaves [IFoo]
   * (size 1) and becomes an interface leaf.
   */
  private List<? extends IResourceTree> calculateChildren() {
    // The TreeSet removes package names repeated by several interfaces in the same sub-package and
    // keeps them in alphabetical order.
    final TreeSet<String> childPackages = new TreeSet<>();
    final ArrayList<PluginResourceTree> childInterfaces = new ArrayList<>();
    final PluginConfig pluginConfig = PLDependencies.getPluginConfig();
    for (final String interfaceName : pluginConfig.getAllRegisteredPluginNames()) {
      final Class<? extends InternalPlugin> pluginInterface =
          pluginConfig.getPluginInterfaceByRegisteredName(interfaceName);
      final List<String> interfacePathElements = getPathElements(pluginInterface);
      if (CollectionUtil.startsWith(interfacePathElements, _pathElements)) {
        final List<String> subPath = interfacePathElements.subList(_pathElements.size(), interfacePathElements.size());
        if (subPath.size() == 1) {
          final PluginResourceTree child;
          // Interfaces without the MultiplePlugin annotation get the single-plugin leaf, which
          // also receives the registered name; annotated ones get the multiple-plugin leaf.
          if (pluginInterface.getAnnotation(MultiplePlugin.class) == null) {
            child = new SinglePluginInterfaceResourceTree(pluginInterface, interfaceName);
          } else {
            child = new MultiplePluginInterfaceResourceTree(pluginInterface);
          }
          // Each child is attached to this node's shell and parent before it is added to the list.
          child.initialize(getShell(), this);
          childInterfaces.add(child);
        } else {
          // An empty subPath would need this node's path to equal an interface's whole name; the
          // assertion rules that out when assertions are enabled.
          assert subPath.size() > 1;
          childPackages.add(subPath.get(0));
        }
      }
    }
    ArrayList<IResourceTree> sortedChildren = new ArrayList<>();
    for (final String childPackage : childPackages) {
      // The child's path is this path plus one segment, e.g. [com, x] and "y" give [com, x, y].
      final PluginPackageResourceTree child = new PluginPackageResourceTree(
          ImmutableList.copyOf(Iterables.concat(_pathElements, Collections.singleton(childPackage))));
      child.initialize(getShell(), this);
      sortedChildren.add(child);
    }
    // Uses the natural ordering of PluginResourceTree to order the interface leaves after the
    // package folders.
    Collections.sort(childInterfaces);
    sortedChildren.addAll(childInterfaces);
    return sortedChildren;
  }

  private List<String> getPathElements(final Class<?> cls) {
    // The dot is escaped because split takes a regular expression; a nested class keeps its "$"
    // inside the last part.
    return Arrays.asList(cls.getName().split("\\."));
  }

  protected final List<String> getPathElements() {
    return _pathElements;
  }

  public List<? extends IResourceTree> getChildren() {
    return _lazyChildren.get();
  }

  /**
   * Passing false does nothing; only a full refresh drops the cache and notifies listeners, and
   * the children are rebuilt on the next getChildren call.
   */
  public void refresh(boolean bIncludeChildren) {
    if (bIncludeChildren) {
      _lazyChildren.clear();
      fireChildrenChanged();
    }
  }

  public boolean isFolder() {
    return true;
  }

  public boolean isReadonly() {
    return true;
  }

  public boolean canCreateView() {
    return false;
  }

  /**
   * Matches canCreateView returning false; callers are expected to check that first.
   */
  public IView createView(final Object uid) {
    throw new UnsupportedOperationException();
  }

  public Object getGlobalPreferences() {
    return null;
  }

  public boolean isVisible() {
    return true;
  }

  public void setDisplayName(final String sNewName) {
    throw new UnsupportedOperationException();
  }

  public boolean canSetDisplayName() {
    return false;
  }

  public MenuExtension[] getContextMenu() {
    return new MenuExtension[0];
  }

  public IPropertiesOwner getProperties() {
    return null;
  }

  public ResourceController getResourceController() {
    return PluginResourceController.getInstance();
  }

  public String getDisplayName() {
    // The display name comes from the subclass's getPathName.
    return getPathName();
  }

  public Icon getIcon(final int iTypeFlags) {
    // The icon is loaded on every call, whatever the flags passed in.
    return StudioUtilities.loadIcon(ICON_RESOURCE_NAME);
  }

  public boolean canClipCut(final Clipboard c) {
    return false;
  }

  public boolean canClipCopy(final Clipboard c) {
    return false;
  }

  public boolean canClipPaste(final Clipboard c) {
    return false;
  }

  public boolean canDuplicate() {
    return false;
  }

  public void clipCut(final Clipboard c) {
    throw new UnsupportedOperationException();
  }

  public void clipCopy(final Clipboard c) {
    throw new UnsupportedOperationException();
  }

  public void clipPaste(final Clipboard c) {
    throw new UnsupportedOperationException();
  }

  public void duplicate() {
    throw new UnsupportedOperationException();
  }

  public void delete() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean showInCustomerMode() {
    return true;
  }

}
