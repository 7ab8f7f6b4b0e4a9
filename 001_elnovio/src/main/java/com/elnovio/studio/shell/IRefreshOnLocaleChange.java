package com.elnovio.studio.shell;

/**
 * Implemented by components that must rebuild locale-dependent text when the locale changes.
 */
public interface IRefreshOnLocaleChange
{
  /**
   * Notification that the locale has changed.
   */
  public void localeChanged();
}
