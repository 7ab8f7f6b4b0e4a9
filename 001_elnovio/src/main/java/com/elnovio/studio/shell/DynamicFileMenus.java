package com.elnovio.studio.shell;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.resources.StudioPopupMenus;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.actions.GenericAction;
import com.elnovio.studio.util.actions.UpdateNotifier;
import com.elnovio.studio.util.menus.PopupMenuResources;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * Handles adding items to the File menu that are not in the menu resources but are
 * based on what actions are registered as services.
 */
public class DynamicFileMenus {
  /**
   * Singleton implementation
   *
   * @return singleton
   */
  public static DynamicFileMenus instance() {
    return INSTANCE;
  }

  private DynamicFileMenus() {
  }

  /**
   * Add the dynamically determined New... actions and source control actions to the main menu
   * resources.
   *
   * @param menuBar the menu bar where the menus are found
   */
  void addNewMenuItems(JMenuBar menuBar) {
    // The New and source control submenus are found by their localized text, so NEW_TAG and
    // SCM_TAG must resolve to the labels in the menu resources; otherwise findMenu throws.
    JMenu menu = menuBar.getMenu(StandardMenuId.FILE.getIndex());
    JMenu newMenu = findMenu(menu, NEW_TAG);
    addNewMenuItems(newMenu, true);
    JMenu scmMenu = findMenu(menu, SCM_TAG);
    addScmMenuItems(scmMenu);
  }

  /**
   * Add the New... items for all registered resource creators to the given menu.
   *
   * @param newMenu the new menu being added to
   */
  public void addNewMenuItems(JMenu newMenu) {
    addNewMenuItems(newMenu, false);
  }

  public void addNewMenuItems(JMenu newMenu, final boolean bMainMenu) {
    for (final IResourceCreator creator : IShell.GET.instance().getServices(IResourceCreator.class)) {
      Action action = makeNewAction(creator);
      JMenuItem item = new JMenuItem(action) {
        public boolean isVisible() {
          // In the main menu items stay visible while disabled; elsewhere disabled items are
          // hidden. Either way the creator must be visible.
          return (bMainMenu || isEnabled()) && super.isVisible() && creator.isVisible();
        }

        public String getText() {
          // Read on each call, so the label follows the creator's current name.
          return creator.getDisplayName();
        }
      };
      // Registered so the item's enabled state is refreshed with other action components.
      UpdateNotifier.instance().addActionComponent(item);
      newMenu.add(item);
    }
  }

  /**
   * Add new items to the source control menu.
   *
   * @param scmMenu the new menu being added to
   */
  public void addScmMenuItems(JMenu scmMenu) {
    PopupMenuResources popups = ResourceBundleFactory.instance().getPopupMenuResources(StudioPopupMenus.class.getName());
    JPopupMenu menu = popups.handleGetPopupMenu("_scmActions");
    for (MenuElement currentItem : menu.getSubElements()) {
      if (currentItem instanceof JMenuItem) {
        // Every item of _scmActions must have an action command naming a registered GenericAction,
        // or this cast fails.
        final GenericAction action = (GenericAction)IShell.GET.instance().getAction(((JMenuItem)currentItem).getActionCommand());
        JMenuItem item = new JMenuItem((Action)action) {
          public String getText() {
            return action.getName();
          }
        };
        UpdateNotifier.instance().addActionComponent(item);
        scmMenu.add(item);
      }
    }
  }

  private Action makeNewAction(final IResourceCreator creator) {
    // One action per creator, shared by every menu built from it; relies on the creator's equals
    // and hashCode.
    Action action = _newActions.get(creator);
    if (action != null) {
      return action;
    }

    // The mnemonic is the first character of the display name, so an empty name throws
    // StringIndexOutOfBoundsException.
    action = new GenericAction("_creator" + creator.getDisplayName(), "", creator.getDisplayName(), "", creator.getDisplayName().charAt(0), null, creator.getDisplayName(), null) {
      public void actionPerformed(ActionEvent e) {
        creator.create(DynamicFileMenus.this.getShell().getSelectedResourceTree(), null);
      }

      public boolean isEnabled() {
        // Enabled only while the server is mutable and the creator accepts the current tree
        // selection.
        return IShell.GET.instance().isServerMutable() && creator.canCreate(DynamicFileMenus.this.getShell().getSelectedResourceTree());
      }
    };
    action.putValue(Action.SMALL_ICON, creator.getIcon(ILabel.OPEN));
    _newActions.put(creator, action);

    return action;
  }

  private JMenu findMenu(JMenu menu, String strTag) {
    String resolvedTag = StudioDisplayKeys.instance().resolve(strTag);
    for (int i = 0; i < menu.getItemCount(); i++) {
      JMenuItem item = menu.getItem(i);
      // Separators come back as null here.
      if (item != null) {
        String strText = item.getText();
        if (strText != null && strText.equals(resolvedTag)) {
          // Assumes the matching item is a submenu; any other item with that text fails the cast.
          return (JMenu)item;
        }
      }
    }
    throw new RuntimeException("Could not find " + strTag + " submenu");
  }

  private IShell getShell() {
    return IShell.GET.instance();
  }

  private static final String
      NEW_TAG = "MainMenu.New";
  private static final String
      SCM_TAG = "MainMenu.Source_Control";
  private static final DynamicFileMenus INSTANCE = new DynamicFileMenus();
  private Map<IResourceCreator, Action> _newActions = new HashMap<IResourceCreator, Action>();
}
