/*
 * Gives the menu-bar loader the classpath location of the rule-set view's XML menu definition and
 * the menu's key.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.util.menus.MenuBarResources;

public class
  RuleSetViewMenu
    extends MenuBarResources
{
  public static final String RULESETVIEW_MENU = "_ruleSetView";
  
  protected String
  getMenuBarsPath()
  {
    return "/com/elnovio/studio/shell/rule/resources/RuleSetViewMenu.xml";
  }
}
