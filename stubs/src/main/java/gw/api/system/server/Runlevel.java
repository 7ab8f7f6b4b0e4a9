// Stand-in for the language runtime's server run levels (not the real runtime).
package gw.api.system.server;

/** Server run levels, earliest first. */
public enum Runlevel {
  SHUTDOWN, STARTING, NODAEMONS, DAEMONS, MULTIUSER;

  public boolean isEarlier(Runlevel other) { return ordinal() < other.ordinal(); }
}
