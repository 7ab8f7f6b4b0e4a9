// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.content.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import javax.swing.Icon;
import javax.swing.JComponent;

public class ContentImpl extends UserDataHolderBase implements Content {
  private JComponent myComponent;
  private JComponent myFocusable;
  private String myDisplayName;
  private String myDescription;
  private Icon myIcon;
  private boolean myPinned;
  private boolean myPinnable = true;
  private boolean myCloseable = true;
  private final boolean myIsLockable;
  private ContentManager myManager;
  private Disposable myDisposer;

  public ContentImpl(JComponent component, String displayName, boolean isPinnable) {
    myComponent = component;
    myDisplayName = displayName;
    myPinnable = isPinnable;
    myIsLockable = isPinnable;
  }

  public void setManager(ContentManager manager) {
    myManager = manager;
  }

  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  @Override
  public void setComponent(JComponent component) {
    myComponent = component;
  }

  @Override
  public JComponent getPreferredFocusableComponent() {
    return myFocusable != null ? myFocusable : myComponent;
  }

  @Override
  public void setPreferredFocusableComponent(JComponent component) {
    myFocusable = component;
  }

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Override
  public void setDisplayName(String displayName) {
    // No change event is fired here, so a tab already added keeps its old title, unlike the
    // platform class, which notifies listeners of the new name.
    myDisplayName = displayName;
  }

  @Override
  public String getTabName() {
    return myDisplayName;
  }

  @Override
  public Icon getIcon() {
    return myIcon;
  }

  @Override
  public void setIcon(Icon icon) {
    // As with the name, no event is fired, so a tab already shown keeps its old icon.
    myIcon = icon;
  }

  @Override
  public String getDescription() {
    return myDescription;
  }

  @Override
  public void setDescription(String description) {
    myDescription = description;
  }

  @Override
  public boolean isPinned() {
    return myPinned;
  }

  @Override
  public void setPinned(boolean pinned) {
    myPinned = pinned;
  }

  @Override
  public boolean isPinnable() {
    return myPinnable;
  }

  @Override
  public void setPinnable(boolean pinnable) {
    myPinnable = pinnable;
  }

  @Override
  public boolean isCloseable() {
    return myCloseable;
  }

  @Override
  public void setCloseable(boolean closeable) {
    myCloseable = closeable;
  }

  @Override
  public boolean isSelected() {
    return myManager != null && myManager.getSelectedContent() == this;
  }

  @Override
  public ContentManager getManager() {
    return myManager;
  }

  @Override
  public void setDisposer(Disposable disposer) {
    myDisposer = disposer;
  }

  @Override
  public Disposable getDisposer() {
    return myDisposer;
  }

  @Override
  public void dispose() {
    if (myDisposer != null) {
      myDisposer.dispose();
    }
    myComponent = null;
  }
}
