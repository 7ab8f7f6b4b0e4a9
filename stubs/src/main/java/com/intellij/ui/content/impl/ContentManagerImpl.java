// Stand-in for the IDE platform's tool window contents (not the real platform).
package com.intellij.ui.content.impl;

import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class ContentManagerImpl implements ContentManager {
  private final List<Content> myContents = new ArrayList<>();
  private final JTabbedPane myComponent = new JTabbedPane();

  @Override
  public void addContent(Content content) {
    addContent(content, myContents.size());
  }

  @Override
  public void addContent(Content content, int order) {
    int index = Math.max(0, Math.min(order, myContents.size()));
    myContents.add(index, content);
    if (content instanceof ContentImpl) {
      ((ContentImpl)content).setManager(this);
    }
    myComponent.insertTab(content.getDisplayName(), content.getIcon(), content.getComponent(), content.getDescription(), index);
  }

  @Override
  public boolean removeContent(Content content, boolean dispose) {
    int index = myContents.indexOf(content);
    if (index < 0) {
      return false;
    }
    myContents.remove(index);
    myComponent.removeTabAt(index);
    if (dispose) {
      content.dispose();
    }
    return true;
  }

  @Override
  public void removeAllContents(boolean dispose) {
    for (Content content : getContents()) {
      removeContent(content, dispose);
    }
  }

  @Override
  public void setSelectedContent(Content content) {
    int index = myContents.indexOf(content);
    if (index >= 0) {
      myComponent.setSelectedIndex(index);
    }
  }

  @Override
  public void setSelectedContent(Content content, boolean requestFocus) {
    // The focus flag is ignored in this stub, unlike the platform manager, which focuses the
    // content's preferred component when asked.
    setSelectedContent(content);
  }

  @Override
  public Content getSelectedContent() {
    int index = myComponent.getSelectedIndex();
    return index < 0 || index >= myContents.size() ? null : myContents.get(index);
  }

  @Override
  public Content[] getSelectedContents() {
    Content selected = getSelectedContent();
    // This stub holds at most one selected content, unlike the platform manager, which can hold
    // several through added selections.
    return selected == null ? new Content[0] : new Content[]{selected};
  }

  @Override
  public Content[] getContents() {
    return myContents.toArray(new Content[0]);
  }

  @Override
  public Content findContent(String displayName) {
    for (Content content : myContents) {
      if (displayName == null ? content.getDisplayName() == null : displayName.equals(content.getDisplayName())) {
        return content;
      }
    }
    return null;
  }

  @Override
  public Content getContent(int index) {
    return index < 0 || index >= myContents.size() ? null : myContents.get(index);
  }

  @Override
  public Content getContent(JComponent component) {
    for (Content content : myContents) {
      if (content.getComponent() == component) {
        return content;
      }
    }
    return null;
  }

  @Override
  public int getContentCount() {
    return myContents.size();
  }

  @Override
  public int getIndexOfContent(Content content) {
    return myContents.indexOf(content);
  }

  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  @Override
  public ContentFactory getFactory() {
    return ContentFactory.SERVICE.getInstance();
  }

  @Override
  public void dispose() {
    removeAllContents(true);
  }
}
