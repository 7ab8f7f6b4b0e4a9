// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import javax.swing.Icon;
import javax.swing.JComponent;

public interface Content extends UserDataHolder, Disposable {
  JComponent getComponent();

  void setComponent(JComponent component);

  JComponent getPreferredFocusableComponent();

  void setPreferredFocusableComponent(JComponent component);

  String getDisplayName();

  void setDisplayName(String displayName);

  String getTabName();

  Icon getIcon();

  void setIcon(Icon icon);

  String getDescription();

  void setDescription(String description);

  boolean isPinned();

  void setPinned(boolean pinned);

  boolean isPinnable();

  void setPinnable(boolean pinnable);

  boolean isCloseable();

  void setCloseable(boolean closeable);

  boolean isSelected();

  ContentManager getManager();

  void setDisposer(Disposable disposer);

  Disposable getDisposer();
}
