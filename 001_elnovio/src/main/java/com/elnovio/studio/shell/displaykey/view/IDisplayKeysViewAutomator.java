/*
 * Declares automation operations for the display-key view: create a key from a name and value,
 * save, read the selected key, or open the creation dialog.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.studio.api.automation.IAutomator;

import gw.api.scm.ScmAdapterException;

import java.io.IOException;

public interface IDisplayKeysViewAutomator extends IAutomator{
  public void createDisplayKey(String name, String value);
  public void save() throws IOException, ScmAdapterException;
  public String getSelectedDisplayKey();
  public void createDisplayKeyWithDialog();
}
