// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import javax.swing.JComponent;

public interface ContentManager extends Disposable {
  void addContent(Content content);

  void addContent(Content content, int order);

  boolean removeContent(Content content, boolean dispose);

  void removeAllContents(boolean dispose);

  void setSelectedContent(Content content);

  void setSelectedContent(Content content, boolean requestFocus);

  Content getSelectedContent();

  Content[] getSelectedContents();

  Content[] getContents();

  Content findContent(String displayName);

  Content getContent(int index);

  Content getContent(JComponent component);

  int getContentCount();

  int getIndexOfContent(Content content);

  JComponent getComponent();

  ContentFactory getFactory();
}
