/*
 * Clicks menu paths on the studio frame's menu bar through a MenuNavigator.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.shell.StudioFrame;

public class MenuBarAutomator implements IMenuBarAutomator
{
  private MenuNavigator _menuNavigator;

  public void clickMenu(String... menuPath)
  {
    getMenuNavigator().clickMenu(menuPath);
  }

  private MenuNavigator getMenuNavigator()
  {
    // Built on first use and reused afterwards, so it keeps the menu bar that was present at that
    // time.
    if (_menuNavigator == null)
    {
      _menuNavigator = new MenuNavigator(StudioFrame.instance().getJMenuBar());
    }
    return _menuNavigator;
  }
}
