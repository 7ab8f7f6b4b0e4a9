// Stand-in for the IDE platform's tool window (docked at its side of the active editor window) (not the real platform).
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.wm.IdeFrame;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentManagerImpl;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class ToolWindowImpl implements ToolWindow {
  private final ContentManager myContentManager = new ContentManagerImpl();
  private final String myId;
  private final ToolWindowAnchor myAnchor;
  private JPanel myPanel;
  private boolean myVisible;

  public ToolWindowImpl(String id, ToolWindowAnchor anchor) {
    myId = id;
    myAnchor = anchor;
  }

  public ContentManager getContentManager() {
    return myContentManager;
  }

  public boolean isVisible() {
    return myPanel != null ? myPanel.isShowing() : myVisible;
  }

  /** Shows the content at the window's side of the active editor window (the IDE frame), in place of the one shown there. */
  public void show(Runnable runnable) {
    myVisible = true;
    IdeFrame frame = WindowManager.getInstance().getIdeFrame(null);
    if (frame instanceof JFrame) {
      if (myPanel == null) {
        myPanel = new JPanel(new BorderLayout());
        myPanel.setBorder(BorderFactory.createTitledBorder(myId));
        myPanel.add(myContentManager.getComponent(), BorderLayout.CENTER);
        boolean side = myAnchor == ToolWindowAnchor.LEFT || myAnchor == ToolWindowAnchor.RIGHT;
        myPanel.setPreferredSize(side ? new Dimension(400, 600) : new Dimension(600, 250));
      }
      Container pane = ((JFrame) frame).getContentPane();
      String place = myAnchor == ToolWindowAnchor.LEFT ? BorderLayout.WEST : myAnchor == ToolWindowAnchor.TOP
                     ? BorderLayout.NORTH : myAnchor == ToolWindowAnchor.BOTTOM ? BorderLayout.SOUTH : BorderLayout.EAST;
      // the tool window shown at that side before gives its place to this one
      Component shown = ((BorderLayout) pane.getLayout()).getLayoutComponent(place);
      if (shown != null && shown != myPanel) pane.remove(shown);
      pane.add(myPanel, place);
      pane.revalidate();
      pane.repaint();
    }
    if (runnable != null) runnable.run();
  }

  public void hide(Runnable runnable) {
    myVisible = false;
    if (myPanel != null && myPanel.getParent() != null) {
      Container pane = myPanel.getParent();
      pane.remove(myPanel);
      pane.revalidate();
      pane.repaint();
    }
    if (runnable != null) runnable.run();
  }

  public void activate(Runnable runnable) {
    // Only shows; the platform's activate also gives the window the focus.
    show(runnable);
  }

  /**
   * This setter and the next three ignore their argument, where the platform changes the window's
   * hiding, icon or title.
   */
  public void setToHideOnEmptyContent(boolean hideOnEmpty) {
  }

  public void setAutoHide(boolean autoHide) {
  }

  public void setIcon(Icon icon) {
  }

  public void setTitle(String title) {
  }

  public void setType(ToolWindowType type, Runnable runnable) {
    // The type is ignored and the window stays docked as it is; only the runnable runs.
    if (runnable != null) runnable.run();
  }

  public ToolWindowAnchor getAnchor() {
    return myAnchor;
  }
}
