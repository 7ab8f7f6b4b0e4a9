/*
 * Walks a menu tree one name at a time, clicking each matched item before searching inside it, so
 * a menu is opened before its items are looked up.
 */
package com.elnovio.studio.automation;

import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.apache.commons.lang.StringUtils;

/**
 * You can use this class to click through your menus from a test-case. Example:
 * <p/>
 * menuClicks{0} = "View"; menuClicks{1} = "Go To"; menuClicks{2} = "File";
 * clickMenu(menuClicks);
 * <p/>
 * Menu items are matched by their exact text.
 */
public class MenuNavigator
{
  private final MenuElement _menu;

  public MenuNavigator(MenuElement menu)
  {
    _menu = menu;
  }

  public void clickMenu(String... menuPath)
  {
    MenuElement parent = _menu;
    // An empty path clicks nothing.
    for (int i = 0; i < menuPath.length; i++)
    {
      String menuName = menuPath[i];
      MenuElement subMenu = findSubMenu(parent, menuName);
      if (subMenu == null)
      {
        // Lists only the names already matched. For View, Go To, File, failing at Go To gives the
        // menu path View.
        throw new AutomationFailureException("Can't find menu \"" + menuName + "\" under menu path \"" +
                StringUtils.join(Arrays.asList(menuPath).subList(0, i).iterator(), " | ") + "\"");
      }
      clickMenuElement(subMenu);
      parent = subMenu;
    }
  }

  private MenuElement findSubMenu(MenuElement parent, String menuName)
  {
    // Popup menus are searched through transparently, so a JMenu's items are found by descending
    // into its popup.
    for (MenuElement child : parent.getSubElements())
    {
      if (child instanceof JPopupMenu)
      {
        MenuElement realChild = findSubMenu(child, menuName);
        if (realChild != null)
        {
          return realChild;
        }
      }
      else
      {
        // Matching is exact and case-sensitive. An element that is neither a popup nor a JMenuItem
        // makes getMenuElementName throw IllegalArgumentException.
        if (menuName.equals(getMenuElementName(child)))
        {
          return child;
        }
      }
    }
    return null;
  }

  private void clickMenuElement(MenuElement menuElement)
  {
    if (menuElement instanceof JMenuItem)
    {
      final JMenuItem menuItem = (JMenuItem) menuElement;
      // On a JMenu this opens the menu; on a leaf item it fires the item's action.
      menuItem.doClick();
    }
    else
    {
      throw new IllegalArgumentException("Don't know how to click a " + menuElement.getClass().getName());
    }
  }

  private String getMenuElementName(MenuElement menuElement)
  {
    if (menuElement instanceof JMenuItem)
    {
      final JMenuItem menuItem = (JMenuItem) menuElement;
      final String name = menuItem.getText();
      return name;
    }
    else
    {
      throw new IllegalArgumentException("Don't know how to get the name of a " + menuElement.getClass().getName());
    }
  }

}
