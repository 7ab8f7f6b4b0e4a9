// Stand-in for the language runtime's test harness (not the real runtime).
package gw.testharness;

import gw.api.system.server.Runlevel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The server run level a test needs. */
@Retention(RetentionPolicy.RUNTIME)
public @interface RunLevel {
  Runlevel value();
}
