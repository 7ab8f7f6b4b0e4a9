// Stand-in for the IDE platform's look-and-feel manager (not the real platform).
package com.intellij.ide.ui;

import javax.swing.SwingUtilities;
import java.awt.Window;

public class LafManager {
  private static final LafManager ourInstance = new LafManager();

  public static LafManager getInstance() {
    return ourInstance;
  }

  public void updateUI() {
    for (Window w : Window.getWindows()) SwingUtilities.updateComponentTreeUI(w);
  }
}
