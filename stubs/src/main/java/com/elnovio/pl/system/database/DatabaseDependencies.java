// Stand-in for the application platform's dependency registry (not the real platform).
package com.elnovio.pl.system.database;

import com.elnovio.pl.system.dependency.PLDependencies;

public class DatabaseDependencies {
  public static PLDependencies.Service getTableMetadataFactory() {
    return new PLDependencies.Service();
  }
}
