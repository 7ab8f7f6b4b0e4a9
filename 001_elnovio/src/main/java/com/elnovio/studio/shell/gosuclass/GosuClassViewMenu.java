/*
 * Points the menu bar resource loader at the Gosu class view's XML menu definition on the
 * classpath, and names its menu key.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.util.menus.MenuBarResources;

public class GosuClassViewMenu extends MenuBarResources
{
  public static final String GOSUCLASSVIEW_MENU = "_gsClassView";

  @Override
  protected String getMenuBarsPath()
  {
    return "/com/elnovio/studio/shell/gosuclass/resources/GosuClassViewMenu.xml";
  }
}
