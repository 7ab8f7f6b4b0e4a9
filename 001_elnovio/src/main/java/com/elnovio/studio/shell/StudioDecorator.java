/*
 * Collects the menus, menu items, toolbars, toolbar items and status bar items that are added to
 * the studio shell, kept in separate permanent and transient lists. Workspace and east pane calls
 * are passed straight to the shell's Studio container. removeTransientItems detaches every
 * transient entry from its Swing parent, empties those lists and revalidates the frame. Nothing in
 * this class removes permanent entries. Shell code reads the lists through the getters, and menu
 * items are filtered by StandardMenuId.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.IDecorator;
import com.elnovio.studio.api.shell.ILabeledComponent;
import com.elnovio.studio.api.statusbar.StatusBarExtension;
import com.elnovio.studio.api.toolbar.ToolbarExtension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

public class StudioDecorator implements IDecorator {

  private StudioShell _shell;
  /**
   * These are raw lists whose element types come from the add methods. Menu lists hold JMenu, menu
   * item lists hold MenuExtension, and transient toolbars hold ILabeledComponent. The item lists
   * hold ToolbarExtension or StatusBarExtension. The remove and filter methods cast elements back
   * to these types.
   */
  private List _primaryTransientMenus;
  private List _secondaryTransientMenus;
  private List _transientMenuItems;
  private List _transientToolbars;
  private List _transientToolbarItems;
  private List _transientStatusBarItems;
  /**
   * These are the permanent counterparts and stay filled for the life of the decorator.
   */
  private List _primaryPermanentMenus;
  private List _secondaryPermanentMenus;
  private List _permanentMenuItems;
  private List _permanentToolbarItems;
  private List _permanentStatusBarItems;

  public StudioDecorator(StudioShell shell) {
    _shell = shell;
    _primaryPermanentMenus = new ArrayList();
    _secondaryPermanentMenus = new ArrayList();
    _permanentMenuItems = new ArrayList();
    _permanentToolbarItems = new ArrayList();
    _permanentStatusBarItems = new ArrayList();
    _primaryTransientMenus = new ArrayList();
    _secondaryTransientMenus = new ArrayList();
    _transientMenuItems = new ArrayList();
    _transientToolbars = new ArrayList();
    _transientToolbarItems = new ArrayList();
    _transientStatusBarItems = new ArrayList();
  }

  /**
   * A null array is skipped. Menus are appended, so a menu added twice is listed twice; on removal
   * the second copy has no parent and is passed over.
   */
  public void addTransientMenus(JMenu[] primaryMenus, JMenu[] secondaryMenus) {
    if (primaryMenus != null) {
      _primaryTransientMenus.addAll(Arrays.asList(primaryMenus));
    }
    if (secondaryMenus != null) {
      _secondaryTransientMenus.addAll(Arrays.asList(secondaryMenus));
    }
  }

  public void addTransientMenuItems(MenuExtension menuExtension) {
    _transientMenuItems.add(menuExtension);
  }

  public void addPermanentMenus(JMenu[] primaryMenus, JMenu[] secondaryMenus) {
    if (primaryMenus != null) {
      _primaryPermanentMenus.addAll(Arrays.asList(primaryMenus));
    }
    if (secondaryMenus != null) {
      _secondaryPermanentMenus.addAll(Arrays.asList(secondaryMenus));
    }
  }

  public void addPermanentMenuItems(MenuExtension menuExtension) {
    _permanentMenuItems.add(menuExtension);
  }

  public void addTransientToolbar(ILabeledComponent bar) {
    _transientToolbars.add(bar);
  }

  public void addTransientToolbarItems(ToolbarExtension extension) {
    _transientToolbarItems.add(extension);
  }

  public void addPermanentToolbarItems(ToolbarExtension extension) {
    _permanentToolbarItems.add(extension);
  }

  public void addTransientStatusBarItems(StatusBarExtension extension) {
    _transientStatusBarItems.add(extension);
  }

  public void addPermanentStatusBarItems(StatusBarExtension extension) {
    _permanentStatusBarItems.add(extension);
  }

  public void addWorkspacePane(ILabeledComponent pane) {
    // Pane calls go straight to the container and are not recorded here, so removeTransientItems
    // leaves panes in place.
    getStudioContainer().addWorkspacePane(pane, true);
  }

  public void removeWorkspacePane(ILabeledComponent pane) {
    getStudioContainer().removeWorkspacePane(pane);
  }

  public void showWorkspacePane(ILabeledComponent pane) {
    getStudioContainer().showWorkspacePane(pane, true);
  }

  public void addEastPane(ILabeledComponent pane) {
    getStudioContainer().addEastPane(pane, true);
  }

  public void removeEastPane(ILabeledComponent pane) {
    getStudioContainer().removeEastPane(pane);
  }

  public void showEastPane(ILabeledComponent pane) {
    getStudioContainer().showEastPane(pane);
  }

  /**
   * validate runs last, so the frame lays out once after all transient components have been
   * detached.
   */
  public void removeTransientItems() {
    removePrimaryTransientMenus();
    removeSecondaryTransientMenus();
    removeTransientMenuItems();
    removeTransientToolbars();
    removeTransientToolbarItems();
    removeTransientStatusBarItems();
    _shell.getFrame().validate();
  }

  /**
   * These are package-private and return the live lists, whereas the toolbar getters wrap theirs
   * read-only.
   */
  List getPrimaryPermanentMenus() {
    return _primaryPermanentMenus;
  }

  List getSecondaryPermanentMenus() {
    return _secondaryPermanentMenus;
  }

  public List getPrimaryTransientMenus() {
    return _primaryTransientMenus;
  }

  public List getSecondaryTransientMenus() {
    return _secondaryTransientMenus;
  }

  public List getTransientMenuItems(StandardMenuId menuId) {
    return getMenuExtensions(menuId, _transientMenuItems);
  }

  public List getPermanentMenuItems(StandardMenuId menuId) {
    return getMenuExtensions(menuId, _permanentMenuItems);
  }

  /**
   * This is a read-only view over the live list, so later additions show through it.
   */
  public List getTransientToolbarItems() {
    return Collections.unmodifiableList(_transientToolbarItems);
  }

  public List getPermanentToolbarItems() {
    return Collections.unmodifiableList(_permanentToolbarItems);
  }

  /**
   * Builds a new list on each call by comparing menu ids with ==. For extensions with ids A, B, A
   * and menuId A, the result holds the first and third in their original order. With no matches
   * the result is an empty list, never null.
   */
  private List getMenuExtensions(StandardMenuId menuId, List menuExtensions) {
    List list = new ArrayList();
    for (int i = 0; i < menuExtensions.size(); i++) {
      MenuExtension menuExt = (MenuExtension)menuExtensions.get(i);
      if (menuExt.getMenuId() == menuId) {
        list.add(menuExt);
      }
    }
    return list;
  }

  private void removePrimaryTransientMenus() {
    for (int i = 0; i < _primaryTransientMenus.size(); i++) {
      JMenu menu = (JMenu)_primaryTransientMenus.get(i);
      // A menu that was never placed in a container has a null parent and is simply dropped from
      // the list.
      if (menu.getParent() != null) {
        menu.getParent().remove(menu);
      }
    }
    // The list is cleared after the loop, whether or not each menu was attached.
    _primaryTransientMenus.clear();
  }

  private void removeSecondaryTransientMenus() {
    for (int i = 0; i < _secondaryTransientMenus.size(); i++) {
      JMenu menu = (JMenu)_secondaryTransientMenus.get(i);
      if (menu.getParent() != null) {
        menu.getParent().remove(menu);
      }
    }
    _secondaryTransientMenus.clear();
  }

  private void removeTransientMenuItems() {
    for (int i = 0; i < _transientMenuItems.size(); i++) {
      MenuExtension extension = (MenuExtension)_transientMenuItems.get(i);
      // The extension is asked for its items at removal time, so only the components it returns
      // now are detached.
      JComponent[] items = extension.getMenuItems();
      for (int j = 0; j < items.length; j++) {
        JComponent item = items[j];
        if (item.getParent() != null) {
          item.getParent().remove(item);
        }
      }
    }
    _transientMenuItems.clear();
  }

  private void removeTransientToolbars() {
    for (int i = 0; i < _transientToolbars.size(); i++) {
      ILabeledComponent comp = (ILabeledComponent)_transientToolbars.get(i);
      if (comp.getComponent().getParent() != null) {
        // This detaches the component that the ILabeledComponent wraps, taken from that
        // component's own parent.
        comp.getComponent().getParent().remove(comp.getComponent());
      }
    }
    _transientToolbars.clear();
  }

  private void removeTransientToolbarItems() {
    for (int i = 0; i < _transientToolbarItems.size(); i++) {
      ToolbarExtension extension = (ToolbarExtension)_transientToolbarItems.get(i);
      JComponent[] items = extension.getToolbarItems();
      for (int j = 0; j < items.length; j++) {
        JComponent item = items[j];
        if (item.getParent() != null) {
          item.getParent().remove(item);
        }
      }
    }
    _transientToolbarItems.clear();
  }

  private void removeTransientStatusBarItems() {
    for (int i = 0; i < _transientStatusBarItems.size(); i++) {
      StatusBarExtension extension = (StatusBarExtension)_transientStatusBarItems.get(i);
      JComponent[] items = extension.getStatusBarItems();
      for (int j = 0; j < items.length; j++) {
        JComponent item = items[j];
        if (item.getParent() != null) {
          item.getParent().remove(item);
        }
      }
    }
    _transientStatusBarItems.clear();
  }

  private Studio getStudioContainer() {
    // The cast requires the shell's container to be a Studio; any other type throws
    // ClassCastException.
    return (Studio)_shell.getContainer();
  }
}
