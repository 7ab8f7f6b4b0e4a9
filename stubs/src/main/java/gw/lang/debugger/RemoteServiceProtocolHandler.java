// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public interface RemoteServiceProtocolHandler {
  String call(String sessionId, String service, String method, String paramTypes, String args) throws Exception;
}
