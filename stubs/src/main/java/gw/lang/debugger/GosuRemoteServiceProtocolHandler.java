// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public class GosuRemoteServiceProtocolHandler implements RemoteServiceProtocolHandler {
  private final int _port;

  public GosuRemoteServiceProtocolHandler(int port) { _port = port; }

  public int getPort() { return _port; }

  /** No debuggee is connected here, so calls give no answer. */
  public String call(String sessionId, String service, String method, String paramTypes, String args) { return null; }

}
