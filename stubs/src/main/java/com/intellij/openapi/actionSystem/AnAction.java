// Stand-in for the IDE platform's action (not the real platform).
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];
  private final Presentation myTemplatePresentation = new Presentation();
  private boolean myDefaultIcon = true;
  private boolean myInjectedContext;

  public AnAction() {
  }

  public AnAction(Icon icon) {
    this(null, null, icon);
  }

  public AnAction(String text) {
    this(text, null, null);
  }

  public AnAction(String text, String description, Icon icon) {
    myTemplatePresentation.setText(text);
    myTemplatePresentation.setDescription(description);
    myTemplatePresentation.setIcon(icon);
  }

  public final Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  public abstract void actionPerformed(AnActionEvent e);

  public void update(AnActionEvent e) {
  }

  public void beforeActionPerformedUpdate(AnActionEvent e) {
    update(e);
  }

  public final void copyFrom(AnAction source) {
    myTemplatePresentation.copyFrom(source.getTemplatePresentation());
  }

  public void setDefaultIcon(boolean isDefaultIconSet) {
    myDefaultIcon = isDefaultIconSet;
  }

  public boolean isDefaultIcon() {
    return myDefaultIcon;
  }

  public void setInjectedContext(boolean worksInInjected) {
    myInjectedContext = worksInInjected;
  }

  public boolean isInInjectedContext() {
    return myInjectedContext;
  }

  public boolean isTransparentUpdate() {
    return false;
  }

  public boolean isDumbAware() {
    return this instanceof com.intellij.openapi.project.DumbAware;
  }

  public boolean displayTextInToolbar() {
    return false;
  }

  /**
   * The flag is ignored in this stub, while the platform's action keeps it and reports it from
   * isEnabledInModalContext.
   */
  public void setEnabledInModalContext(boolean enabledInModalContext) {
  }

  @Override
  public String toString() {
    return String.valueOf(myTemplatePresentation.getText());
  }
}
