// Stand-in for the IDE platform's popup window (not the real platform).
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;
import com.intellij.ui.awt.RelativePoint;

import java.awt.Component;

public interface JBPopup extends Disposable {
  void showUnderneathOf(Component component);

  void showInFocusCenter();

  void show(RelativePoint point);

  void cancel();

  boolean isVisible();
}
