/*
 * Popup menu resources loaded from one XML file on the classpath, with public string keys for the
 * resource tree, source control actions, watch list and tab pane menus.
 */
package com.elnovio.studio.shell.resources;

import com.elnovio.studio.util.menus.PopupMenuResources;

public class StudioPopupMenus extends PopupMenuResources
{
  public static final String RESOURCE_TREE = "_resourceTree";
  public static final String SCM_ACTIONS = "_scmActions";
  public static final String WATCH_LIST = "_watchList";
  public static final String TAB_PANE = "_tabPane";

  protected String getPopupMenusPath()
  {
    return "/com/elnovio/studio/shell/resources/PopupMenus.xml";
  }
}
