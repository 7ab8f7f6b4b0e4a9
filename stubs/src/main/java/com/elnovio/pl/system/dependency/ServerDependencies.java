// Stand-in for the application platform's dependency registry (not the real platform).
package com.elnovio.pl.system.dependency;

import com.elnovio.pl.system.dependency.PLDependencies;

public class ServerDependencies {
  public static PLDependencies.Service getSystemConfiguration() {
    return new PLDependencies.Service();
  }
}
