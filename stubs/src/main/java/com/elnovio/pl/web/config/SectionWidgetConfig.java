// Stand-in for the application platform's page-file configuration of a shared section with modes.
package com.elnovio.pl.web.config;

import java.util.ArrayList;
import java.util.List;

public class SectionWidgetConfig extends PCFElementConfig {
  private boolean _topLevel;
  private final List<PCFElementConfig> _modes = new ArrayList<PCFElementConfig>();

  public boolean isTopLevel() { return _topLevel; }
  public void setTopLevel(boolean topLevel) { _topLevel = topLevel; }

  /** Adds the configuration of another mode of this element. */
  public void addModeConfig(PCFElementConfig config) { _modes.add(config); }

  public List<PCFElementConfig> getConfigsForAllModes() {
    List<PCFElementConfig> result = new ArrayList<PCFElementConfig>();
    result.add(this);
    result.addAll(_modes);
    return result;
  }
}
