// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface ContentFactory {
  Content createContent(JComponent component, String displayName, boolean isLockable);

  final class SERVICE {
    private static final ContentFactory INSTANCE = (component, displayName, isLockable) ->
      new com.intellij.ui.content.impl.ContentImpl(component, displayName, isLockable);

    private SERVICE() {
    }

    public static ContentFactory getInstance() {
      return INSTANCE;
    }
  }
}
