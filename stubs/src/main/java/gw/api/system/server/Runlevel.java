// Stand-in for the language runtime's api support (not the real runtime).
package gw.api.system.server;

public enum Runlevel {
  SHUTDOWN,
  ;
}
