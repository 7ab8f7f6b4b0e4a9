/*
 * Called by a dimension model once for each newly added value.
 */
package com.elnovio.studio.shell.config;

public interface ConfigDimensionModelListener
{
  public void valueAdded(String value);
}
