// Stand-in for the application platform's web service settings (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The settings of a web service collection for one environment and server (null: any).
 */
public class EndPointSettings {
  /** The collection the settings were added to. */
  IEndPoint _endPoint;
  private String _env;
  private String _server;
  private Integer _callTimeout;
  private EndPointAuthentication _authentication;
  private final List<EndPointService> _services = new ArrayList<EndPointService>();

  public String getEnv() {
    return _env;
  }

  public void setEnv(String env) {
    _env = env;
  }

  public String getServer() {
    return _server;
  }

  public void setServer(String server) {
    _server = server;
  }

  public Integer getCallTimeout() {
    return _callTimeout;
  }

  public void setCallTimeout(String callTimeout) {
    _callTimeout = callTimeout == null || callTimeout.isEmpty() ? null : Integer.valueOf(callTimeout);
  }

  public EndPointAuthentication getAuthentication() {
    return _authentication;
  }

  public EndPointAuthentication createAuthentication() {
    _authentication = new SimpleEndPointAuthentication();
    return _authentication;
  }

  public EndPointAuthentication.AuthenticationTypes getAuthenticationType() {
    return _authentication == null ? EndPointAuthentication.AuthenticationTypes.None : EndPointAuthentication.AuthenticationTypes.Http;
  }

  public void setAuthenticationType(EndPointAuthentication.AuthenticationTypes type) {
    if (type == EndPointAuthentication.AuthenticationTypes.None) {
      _authentication = null;
    } else if (_authentication == null) {
      createAuthentication();
    }
  }

  public List<EndPointService> getServices() {
    return _services;
  }

  /**
   * The services become the ports of the collection's WSDL, each with its address as the actual
   * URL; a service already there keeps its override.
   */
  public void buildServicesFromWSDL() {
    List<EndPointService> services = new ArrayList<EndPointService>();
    for (Map.Entry<String, String> port : new SOAPLoader(_endPoint).getPortAddresses().entrySet()) {
      EndPointService service = new EndPointService(port.getKey());
      for (EndPointService old : _services) {
        if (old.getName().equals(port.getKey())) {
          service = old;
        }
      }
      service.setActualURL(port.getValue());
      services.add(service);
    }
    _services.clear();
    _services.addAll(services);
  }

  public EndPointSettings duplicate(String env, String server) {
    EndPointSettings copy = new EndPointSettings();
    copy._env = env;
    copy._server = server;
    copy._callTimeout = _callTimeout;
    if (_authentication instanceof SimpleEndPointAuthentication) {
      SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) copy.createAuthentication();
      auth.setUserName(((SimpleEndPointAuthentication) _authentication).getUserName());
      auth.setPassword(((SimpleEndPointAuthentication) _authentication).getPassword());
    }
    for (EndPointService service : _services) {
      EndPointService s = new EndPointService(service.getName());
      s.setActualURL(service.getActualURL());
      s.setOverrideURL(service.getOverrideURL());
      s.setOverrideEnabled(service.isOverrideEnabled());
      copy._services.add(s);
    }
    return copy;
  }
}
