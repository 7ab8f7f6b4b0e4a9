/*
 * Menu bar resources loaded from one XML file on the classpath, with the key of the main menu bar.
 */
package com.elnovio.studio.shell.resources;

import com.elnovio.studio.util.menus.MenuBarResources;

public class MainMenu extends MenuBarResources
{
  public static final String MAIN_MENU = "_main";

  protected String getMenuBarsPath()
  {
    return "/com/elnovio/studio/shell/resources/MainMenu.xml";
  }
}
