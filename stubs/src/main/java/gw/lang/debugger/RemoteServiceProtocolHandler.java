// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public interface RemoteServiceProtocolHandler {
  default String call(String p0, String p1, String p2, String p3, String p4) { return null; }
}
