package com.elnovio.studio.plugins.dom;

import java.util.List;

/**
 * Common model for plugin entries in the plugin.xml DOM file
 *
 */
public interface AbstractPlugin {
  /**
   * Shared by the Gosu, Java and OSGi plugin entries.
   */
  public List<Param> getParams();
  public Param addParam();
}
