// Stand-in for the application platform's page-file parse results of one page-file type.
package com.elnovio.pl.web.config.metadata;

import java.util.ArrayList;
import java.util.List;

public class PCFParseResults {
  private final List<PCFParseException> _exceptions = new ArrayList<PCFParseException>();
  private final List<PCFParseWarning> _warnings = new ArrayList<PCFParseWarning>();

  public List<PCFParseException> getParseExceptions() { return _exceptions; }
  public List<PCFParseWarning> getParseWarnings() { return _warnings; }
}
