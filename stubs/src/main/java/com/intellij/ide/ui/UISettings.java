// Stand-in for the IDE platform's user interface settings (not the real platform).
package com.intellij.ide.ui;

public class UISettings {
  private static final UISettings ourInstance = new UISettings();

  public static UISettings getInstance() {
    return ourInstance;
  }

  public void fireUISettingsChanged() {
  }
}
