/*
 * Action that takes another action's text, description and icon for its own template presentation
 * and forwards execution, updates and each overridden flag query or setter to that delegate. This
 * lets it stand in for the delegate while keeping the delegate's behavior.
 */
package com.elnovio.studio.init;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class WrappedAction extends AnAction {
  /**
   * Subclasses can reach the delegate through this field; the setters below change the delegate's
   * flags rather than this wrapper's.
   */
  protected AnAction delegate;

  public WrappedAction(AnAction delegate) {
    // The presentation is copied once, at construction, so later changes to the delegate's
    // template presentation do not show up here.
    super(delegate.getTemplatePresentation().getText(), delegate.getTemplatePresentation().getDescription(), delegate.getTemplatePresentation().getIcon());
    this.delegate = delegate;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    delegate.actionPerformed(e);
  }

  @Override
  public void setDefaultIcon(boolean isDefaultIconSet) {
    delegate.setDefaultIcon(isDefaultIconSet);
  }

  @Override
  public boolean isDefaultIcon() {
    return delegate.isDefaultIcon();
  }

  @Override
  public void setInjectedContext(boolean worksInInjected) {
    delegate.setInjectedContext(worksInInjected);
  }

  @Override
  public boolean isInInjectedContext() {
    return delegate.isInInjectedContext();
  }

  @Override
  public boolean isTransparentUpdate() {
    return delegate.isTransparentUpdate();
  }

  @Override
  public boolean isDumbAware() {
    return delegate.isDumbAware();
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean displayTextInToolbar() {
    return delegate.displayTextInToolbar();
  }

  @Override
  public void update(AnActionEvent e) {
    delegate.update(e);
  }

  @Override
  public void beforeActionPerformedUpdate(@NotNull AnActionEvent e) {
    delegate.beforeActionPerformedUpdate(e);
  }
}
