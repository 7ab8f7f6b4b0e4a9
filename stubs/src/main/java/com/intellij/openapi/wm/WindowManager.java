// Stand-in for the IDE platform's windows of projects (not the real platform).
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import javax.swing.JFrame;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class WindowManager {
  private static final WindowManager ourInstance = new WindowManager();

  public static WindowManager getInstance() {
    return ourInstance;
  }

  public IdeFrame getIdeFrame(Project project) {
    return null;
  }

  public JFrame getFrame(Project project) {
    for (Frame f : Frame.getFrames()) if (f instanceof JFrame && f.isVisible()) return (JFrame) f;
    return null;
  }

  public Window suggestParentWindow(Project project) {
    Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    return w != null ? w : getFrame(project);
  }
}
