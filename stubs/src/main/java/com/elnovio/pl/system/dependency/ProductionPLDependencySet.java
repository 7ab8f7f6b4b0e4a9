// Stand-in for the application platform's dependency set (not the real platform).
package com.elnovio.pl.system.dependency;

public class ProductionPLDependencySet {
  public static void setDependencies() {
  }
}
