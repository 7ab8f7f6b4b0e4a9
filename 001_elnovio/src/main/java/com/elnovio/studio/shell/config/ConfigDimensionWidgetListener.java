/*
 * Notified whenever a widget's selection or edited text changes.
 */
package com.elnovio.studio.shell.config;

public interface ConfigDimensionWidgetListener
{
  public void valueChanged();
}
