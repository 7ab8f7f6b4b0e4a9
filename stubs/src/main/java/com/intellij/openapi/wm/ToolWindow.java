// Stand-in for the IDE platform's tool window (not the real platform).
package com.intellij.openapi.wm;

import com.intellij.openapi.util.Key;
import com.intellij.ui.content.ContentManager;

import javax.swing.Icon;

/**
 * Declares only some of the platform's tool window methods; getId and many others are absent.
 */
public interface ToolWindow {
  Key<Boolean> SHOW_CONTENT_ICON = Key.create("ContentIcon");

  ContentManager getContentManager();

  boolean isVisible();

  void show(Runnable runnable);

  void hide(Runnable runnable);

  void activate(Runnable runnable);

  void setToHideOnEmptyContent(boolean hideOnEmpty);

  void setAutoHide(boolean autoHide);

  void setIcon(Icon icon);

  void setTitle(String title);

  void setType(ToolWindowType type, Runnable runnable);

  ToolWindowAnchor getAnchor();
}
