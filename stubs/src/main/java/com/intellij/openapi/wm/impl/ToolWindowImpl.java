// Stand-in for the IDE platform's tool window (shown in a window of its own, not docked) (not the real platform).
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentManagerImpl;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;
import java.awt.GraphicsEnvironment;

public class ToolWindowImpl implements ToolWindow {
  private final ContentManager myContentManager = new ContentManagerImpl();
  private final String myId;
  private final ToolWindowAnchor myAnchor;
  private JFrame myFrame;
  private boolean myVisible;

  public ToolWindowImpl(String id, ToolWindowAnchor anchor) {
    myId = id;
    myAnchor = anchor;
  }

  public ContentManager getContentManager() {
    return myContentManager;
  }

  public boolean isVisible() {
    return myFrame != null ? myFrame.isVisible() : myVisible;
  }

  public void show(Runnable runnable) {
    myVisible = true;
    if (!GraphicsEnvironment.isHeadless()) {
      if (myFrame == null) {
        myFrame = new JFrame(myId);
        myFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        myFrame.getContentPane().add(myContentManager.getComponent());
        myFrame.setSize(400, 600);
        myFrame.setLocationByPlatform(true);
      }
      myFrame.setVisible(true);
    }
    if (runnable != null) runnable.run();
  }

  public void hide(Runnable runnable) {
    myVisible = false;
    if (myFrame != null) myFrame.setVisible(false);
    if (runnable != null) runnable.run();
  }

  public void activate(Runnable runnable) {
    show(runnable);
  }

  public void setToHideOnEmptyContent(boolean hideOnEmpty) {
  }

  public void setAutoHide(boolean autoHide) {
  }

  public void setIcon(Icon icon) {
  }

  public void setTitle(String title) {
  }

  public void setType(ToolWindowType type, Runnable runnable) {
    if (runnable != null) runnable.run();
  }

  public ToolWindowAnchor getAnchor() {
    return myAnchor;
  }
}
