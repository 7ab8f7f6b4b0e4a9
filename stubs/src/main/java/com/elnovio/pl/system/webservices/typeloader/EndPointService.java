// Stand-in for the application platform's web service endpoint service (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

public class EndPointService {
  private final String _name;
  private String _actualURL;
  private String _overrideURL;
  private boolean _overrideEnabled;

  public EndPointService(String name) {
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public String getActualURL() {
    return _actualURL;
  }

  public void setActualURL(String url) {
    _actualURL = url;
  }

  public String getOverrideURL() {
    return _overrideURL;
  }

  public void setOverrideURL(String url) {
    _overrideURL = url;
  }

  public boolean isOverrideEnabled() {
    return _overrideEnabled;
  }

  public void setOverrideEnabled(boolean enabled) {
    _overrideEnabled = enabled;
  }
}
